/*
 * Holds one shared z0_2 instance, created when the class first loads.
 */
package app.config;

import com.xiaomi.push.service.z0_2;

public abstract class ConfigHolder {
    public static final z0_2 service = new z0_2();
}
