/*
 * Exposes one static Hashtable; each Hashtable call synchronizes on that table.
 */
package push.core;

import java.util.Hashtable;

public abstract class TypeCache {

    public static final Hashtable instances = new Hashtable<>();
}
