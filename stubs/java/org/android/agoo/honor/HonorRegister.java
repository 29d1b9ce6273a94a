/*
 * Stand-in for Umeng's Honor push channel (HonorRegister of Umeng's vendor channel package, which is not
 * served here). The vendor's push service is a device service that this machine does not have, so
 * register() only logs that the channel is not available; no token ever comes from it, and the app
 * keeps Umeng's own channel. Only the member that the app calls.
 */
package org.android.agoo.honor;

import android.util.Log;

public final class HonorRegister {
    private HonorRegister() {
    }

    public static void register(android.app.Application application) {
        Log.i("HonorRegister", "Honor push service is not available on this device; channel not registered");
    }
}
