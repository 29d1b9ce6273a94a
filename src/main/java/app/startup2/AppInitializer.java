/*
 * Keeps one process-wide instance that reads a metadata bundle, collects the Initializer classes
 * whose value equals the androidx_startup string, and creates each one through initialize.
 * initialize builds a class's dependencies depth first before the class itself, and it tracks the
 * current chain in a caller-supplied set to detect cycles. Each created value is stored in
 * components, so a later request for the same class returns the cached object.
 */
package app.startup2;

import android.content.Context;
import android.os.Bundle;

import androidx.startup.Initializer;
import androidx.startup.StartupException;
import androidx.tracing.Trace;

import com.lorrizo.voca.cn.R;


import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Runs every Initializer found in manifest metadata once, dependencies first, and caches each
 * result by class.
 */
public final class AppInitializer {
    public static final Object lock = new Object();
    public static volatile AppInitializer instance;
    public final Context appContext;
    /**
     * Holds the classes found in the bundle; entries are added here and never removed.
     */
    public final HashSet initializing;
    /**
     * Maps each initialized class to the value its create returned.
     */
    public final HashMap components;

    public AppInitializer(Context context) {
        this.appContext = context.getApplicationContext();
        this.initializing = new HashSet();
        this.components = new HashMap();
    }

    /**
     * Concurrent first calls still create only one instance; a context passed to any later call is
     * ignored.
     */
    public static AppInitializer getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    public final void discoverAndInit(Bundle bundle) {
        String string = this.appContext.getString(R.string.androidx_startup);
        // A null bundle does nothing. Bundle keys are class names, and only keys whose string
        // value matches the androidx_startup resource are loaded.
        if (bundle != null) {
            try {
                HashSet hashSet = new HashSet();
                Iterator<String> it = bundle.keySet().iterator();
                while (it.hasNext()) {
                    String next = it.next();
                    if (string.equals(bundle.getString(next, null))) {
                        // A listed name that does not load ends the whole pass, wrapped in StartupException.
                        Class<?> cls = (Class<?>) Class.forName(next);
                        Class<?> componentType = Initializer.class;
                        // Listed classes that do not implement Initializer are skipped without
                        // error.
                        if (componentType.isAssignableFrom(cls)) {
                            this.initializing.add(cls);
                        }
                    }
                }
                // One hashSet is shared across the whole pass. It is empty again after each
                // top-level call, because each class is removed once it has been created.
                Iterator pending = this.initializing.iterator();
                while (pending.hasNext()) {
                    initialize((Class) pending.next(), hashSet);
                }
            } catch (ClassNotFoundException e) {
                throw new StartupException(e);
            }
        }
    }

    public final Object initialize(Class cls, HashSet hashSet) {
        HashMap hashMap = this.components;
        boolean tracing = Trace.isEnabled();
        try {
            if (tracing) {
                Trace.beginSection(cls.getSimpleName());
            }
            // A class already on the current chain depends on itself. For example, if A needs B
            // and B needs A, initializing A adds A, the recursion into B adds B, and B's
            // dependency on A then finds A in the set.
            if (hashSet.contains(cls)) {
                throw new IllegalStateException("Cannot initialize " + cls.getName() + ". Cycle detected.");
            }
            if (!hashMap.containsKey(cls)) {
                hashSet.add(cls);
                try {
                    // This needs a no-argument constructor. Any failure here, in a dependency or
                    // in create is rethrown as StartupException.
                    Initializer component = (Initializer) cls.getDeclaredConstructor(null).newInstance(null);
                    List<Class<? extends Initializer<?>>> dependencies = component.dependencies();
                    if (!dependencies.isEmpty()) {
                        for (Class<? extends Initializer<?>> dependency : dependencies) {
                            if (!hashMap.containsKey(dependency)) {
                                initialize(dependency, hashSet);
                            }
                        }
                    }
                    Object create = component.create(this.appContext);
                    hashSet.remove(cls);
                    hashMap.put(cls, create);
                    return create;
                } catch (Throwable th) {
                    throw new StartupException(th);
                }
            }
            // A class that was already created returns its cached value, without a new instance or
            // a fresh dependency walk.
            return hashMap.get(cls);
        } finally {
            Trace.endSection();
        }
    }
}
