/*
 * Holds the details of one disconnection so they can be passed to PushUtils3.recordDisconnect
 * later, on whatever thread runs this Runnable. Every field is final and set once in the
 * constructor. run() catches any exception and logs it with a "DisconnectStatsSP onDisconnection
 * exception" prefix, so a failed write never escapes to the executor.
 */
package push.core;

import com.xiaomi.push.service.XMPushService;

public final class DisconnectTask implements Runnable {
    public final XMPushService mService;
    public final String packageName;
    public final boolean wasConnected;
    public final long timeMillis;
    public final int type;
    public final long bytes;
    public final int count;
    public final int code;
    public final String reason;
    public final int status;

    public DisconnectTask(XMPushService service, String packageName, boolean wasConnected, long timeMillis, int type, long bytes, int count, int code, String reason, int status) {
        this.mService = service;
        this.packageName = packageName;
        this.wasConnected = wasConnected;
        this.timeMillis = timeMillis;
        this.type = type;
        this.bytes = bytes;
        this.count = count;
        this.code = code;
        this.reason = reason;
        this.status = status;
    }

    @Override
    public final void run() {
        try {
            // Arguments are passed through in the same order the constructor received them.
            PushUtils3.recordDisconnect(mService, packageName, wasConnected, timeMillis, type, bytes, count, code, reason, status);
        } catch (Exception e) {
            com.ss.bytertc.engine.handler.a_2.v(e, new StringBuilder("DisconnectStatsSP onDisconnection exception: "));
        }
    }
}
