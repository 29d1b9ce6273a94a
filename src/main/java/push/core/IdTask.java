/*
 * Computes an identifier string chosen by kind, meant to run as a Callable. Kind 0 passes the
 * context and extra (as a String) to p1_2.a and returns the result as a string. Any other kind
 * reads a DeviceInfo cached process-wide in DrawableLoader and returns its utdid, or a fixed
 * fallback string when it is missing. In that branch extra must be a TrackingContext, because
 * failures are reported against it.
 */
package push.core;

import android.content.Context;

import app.push.task.DeviceInfo;
import la.DrawableLoader;
import reporting.ErrorReporter;
import text.TextUtil;
import tracking.TrackingContext;

import java.util.concurrent.Callable;

public final class IdTask implements Callable {
    public final Object extra;
    public final Context context;
    public final int kind;

    public IdTask(int i, Context context, Object obj) {
        this.kind = i;
        this.context = context;
        this.extra = obj;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.kind) {
            case 0:
                // The cast means extra must be a String for kind 0; anything else throws
                // ClassCastException here, because this branch has no catch.
                return String.valueOf(com.xiaomi.push.service.p1_2.a(this.context, (String) this.extra));
            default: {
                String str;
                try {
                    Context context = this.context;
                    DeviceInfo deviceInfo;
                    // created once and cached
                    synchronized (DrawableLoader.class) {
                        // Locking on DrawableLoader.class makes concurrent tasks share one lookup,
                        // so getDeviceInfo runs at most once while it keeps returning non-null. A
                        // null context leaves the cache empty for a later caller.
                        deviceInfo = DrawableLoader.deviceInfo;
                        if (deviceInfo == null) {
                            if (context != null) {
                                deviceInfo = DrawableLoader.getDeviceInfo(context);
                                DrawableLoader.deviceInfo = deviceInfo;
                            } else {
                                deviceInfo = null;
                            }
                        }
                    }
                    // A null DeviceInfo and an empty utdid both fall back to the same fixed
                    // string.
                    str = deviceInfo != null && !TextUtil.isEmpty(deviceInfo.utdid) ? deviceInfo.utdid : "ffffffffffffffffffffffff";
                } catch (Throwable th) {
                    // Any throwable, including a bad cast of extra, is reported and turned into an
                    // empty string, so call() never fails from this branch.
                    ErrorReporter.report((TrackingContext) this.extra, "third", "GetUtdidEx", th.getClass().getName());
                    str = "";
                }
                return str;
            }
        }
    }
}
