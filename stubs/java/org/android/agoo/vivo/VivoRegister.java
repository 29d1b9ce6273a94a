/*
 * Stand-in for Umeng's vivo push channel (VivoRegister of Umeng's vendor channel package, which is not
 * served here). The vendor's push service is a device service that this machine does not have, so
 * register() only logs that the channel is not available; no token ever comes from it, and the app
 * keeps Umeng's own channel. Only the member that the app calls.
 */
package org.android.agoo.vivo;

import android.util.Log;

public final class VivoRegister {
    private VivoRegister() {
    }

    public static void register(android.content.Context context) {
        Log.i("VivoRegister", "vivo push service is not available on this device; channel not registered");
    }
}
