// Stand-in for the Alibaba AOQ SDK's log helper (org.webrtc.aoq), which no registry serves: only what
// the app calls.
package org.webrtc.aoq.utils;

import android.util.Log;

public final class AlivcLog {
    private AlivcLog() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
