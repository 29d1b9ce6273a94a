package app.host;

import java.util.HashMap;

/**
 * Holds a shared static map.
 */
public abstract class CacheRegistry {

    /**
     * Static and raw-typed, so one map is shared by every caller with no key or value type checks.
     */
    public static final HashMap cache = new HashMap<>();

}
