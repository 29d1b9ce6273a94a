/*
 * Reports connection events to statistics tasks in one of two modes fixed at construction. Mode 0
 * is built from a Context; it works with the ConnectStatsContext singleton and runs DisconnectTask
 * or ReconnectTask through NetworkUtils.execute. Mode 1 is built with no arguments; it treats the
 * context field as an XMPushService and schedules tasks on that service's JobScheduler when
 * PacketHelper.isSpecialDevice is true. When a report is produced, onReconnected stores the
 * current network type and onDisconnected reads it back, so a disconnect report carries the
 * network seen at the last reconnection.
 */
package push.core;

import android.content.Context;

import com.xiaomi.push.service.XMPushService;

import java.util.List;

import logging.Logger2;

public final class ConnectionStatsListener implements
        ConnectionListener {
    /**
     * Mode 0 keeps the application context, while mode 1 leaves this null. A mode-1 listener
     * expects it to be assigned an XMPushService because those branches cast it, and any other
     * Context type throws ClassCastException.
     */
    public Context context;
    /**
     * 0 when built with a Context, 1 otherwise; each public callback branches on it.
     */
    public final int mode;

    public ConnectionStatsListener() {
        mode = 1;
    }

    public ConnectionStatsListener(Context context) {
        mode = 0;
        this.context = context.getApplicationContext();
    }

    private final void onStart(PushPacket packet) {

    }

    private final void onStop(PushPacket packet) {

    }

    private final void onStartFailed(PushPacket packet, Exception exception) {

    }

    private final void onStopFailed(PushPacket packet, Exception exception) {

    }

    @Override
    public final void onConnected(PushPacket packet) {
        if(mode != 0){
            return;
        }
    }

    @Override
    public final void onConnectFailed(PushPacket packet, Exception exception) {
        if(mode != 0){
            return;
        }
    }

    @Override
    public final void onDisconnected(PushPacket packet, int errorCode, Exception exception) {
        switch (mode){
            case 0:
                if (context != null) {
                    ConnectStatsContext statsContext = ConnectStatsContext.getInstance(context);
                    // This local shadows the field, so the singleton's own context, not this
                    // listener's, is checked and passed to the task.
                    Context context = statsContext.context;
                    try {
                        if (ConnectStatsContext.shouldMonitor(context)) {
                            long currentTimeMillis = System.currentTimeMillis();
                            // The current network type (flag) and the type saved by the last
                            // onReconnected (i) both go to DisconnectTask, along with the time and
                            // errorCode.
                            int flag = ConnectStatsContext.getNetworkType();

                            JobScheduler scheduler = ConnectStatsRegistry.scheduler;
                            int i = statsContext.networkType;

                            // Checked after shouldMonitor has already received the same context; a
                            // null here only logs a warning and skips the report.
                            if (context == null) {
                                Logger2.warn("ConnectStatMonitor", "on disconnection context is null");
                                return;
                            }

                            NetworkUtils.execute("ConnectStatMonitor", new DisconnectTask(scheduler, context, currentTimeMillis, errorCode, flag, i));
                        }
                    } catch (Throwable th) {
                        Logger2.error("ConnectStatsHelper", "onDisconnection occurred error: " + th.getMessage());
                    }
                }
                return;
            default:
                XMPushService xmPushService = (XMPushService) context;
                // Mode 1 requires the packet to be a PushCommand, and its host goes into the
                // report.
                PushCommand blob = (PushCommand) packet;
                String host = blob.host;

                if (!PacketHelper.isSpecialDevice(xmPushService)) {
                    List entries = ConnectionCache.entries;
                } else {
                    long currentTimeMillis = System.currentTimeMillis();
                    int netType = PacketHelper.refreshNetType();
                    boolean enabled = Preferences.isEnabled();
                    long elapsed = SystemClock2.elapsedTime();
                    int serviceState = com.xiaomi.push.service.q2_2.b(xmPushService).a();

                    String netId;
                    // Holding the PacketHelper class monitor pairs this read with any writer that
                    // synchronizes on the same class.
                    synchronized (PacketHelper.class) {
                        netId = PacketHelper.netId;
                    }
                    // Read after refreshNetType, so this is whatever PacketHelper.netType holds at
                    // that moment; mode-1 onReconnected assigns it.
                    int lastNetType = PacketHelper.netType;
                    JobScheduler.getInstance(xmPushService).schedule(new DisconnectStatsTask(
                            xmPushService,
                            host,
                            enabled,
                            currentTimeMillis,
                            errorCode,
                            elapsed,
                            serviceState,
                            netType, netId, lastNetType), 0);
                    List entries = ConnectionCache.entries;
                }
                return;
        }

    }

    @Override
    public final void onReconnected(PushPacket packet) {
        switch (mode){
            case 0:
                if (context != null) {
                    ConnectStatsContext statsContext = ConnectStatsContext.getInstance(context);
                    Context context = statsContext.context;
                    try {
                        if (ConnectStatsContext.shouldMonitor(context)) {
                            long currentTimeMillis = System.currentTimeMillis();
                            // The type saved here is what onDisconnected later reports as the
                            // previous network.
                            statsContext.networkType = ConnectStatsContext.getNetworkType();
                            JobScheduler scheduler = ConnectStatsRegistry.scheduler;
                            if (context == null) {
                                Logger2.warn("ConnectStatMonitor", "on reconnection context is null");
                                return;
                            }
                            NetworkUtils.execute("ConnectStatMonitor", new ReconnectTask(scheduler, context, currentTimeMillis, statsContext.networkType));
                        }
                    } catch (Throwable th) {
                        Logger2.error("ConnectStatsHelper", "onReconnection occurred error: " + th.getMessage());
                    }
                }
                return;
            default:
                XMPushService xmPushService = (XMPushService) context;
                if (!PacketHelper.isSpecialDevice(xmPushService)) {
                    List entries = ConnectionCache.entries;
                } else {
                    long currentTimeMillis = System.currentTimeMillis();
                    // Stored before scheduling so that the next mode-1 disconnect reads it as
                    // lastNetType.
                    PacketHelper.netType = PacketHelper.refreshNetType();
                    JobScheduler.getInstance(xmPushService).schedule(
                            new com.tencent.bugly.proguard.n0_2(xmPushService, currentTimeMillis, 2), 0);
                    List entries = ConnectionCache.entries;
                }
                return;
        }

    }

}
