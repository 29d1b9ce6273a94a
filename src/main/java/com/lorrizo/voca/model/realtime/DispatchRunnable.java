/*
 * Wraps one of seven deferred handler calls as a Runnable. The selector chosen at construction
 * decides which static method run calls. Target and argument are stored as plain Objects and cast
 * to that method's parameter types only when run executes.
 */
package com.lorrizo.voca.model.realtime;

public final class DispatchRunnable implements Runnable {
    public final int selector;
    public final Object target;
    public final Object argument;
    public DispatchRunnable(final int selector, final Object target, final Object argument) {
        this.selector = selector;
        this.target = target;
        this.argument = argument;
    }
    @Override
    public final void run() {
        // Selectors 0 to 5 each map to one handler, and any other value, for example 6, falls to
        // the room-connected notification. Objects whose types don't match the chosen case raise
        // ClassCastException when run executes, not at construction.
        switch (selector) {
            case 0:
                // Cases 0 to 4 all cast target to the session's client gate and differ only in the
                // argument type passed on.
                RealtimeCallSession$newClientListener$1.handleBotStage((RealtimeCallSession.ClientGate) target, (BotStage) argument);
                break;
            case 1:
                RealtimeCallSession$newClientListener$1.handleIssue((RealtimeCallSession.ClientGate) target, (CallIssue) argument);
                break;
            case 2:
                RealtimeCallSession$newClientListener$1.handleConnectionState((RealtimeCallSession.ClientGate) target, (RealtimeConnectionState) argument);
                break;
            case 3:
                RealtimeCallSession$newClientListener$1.handleCameraFailure((RealtimeCallSession.ClientGate) target, (CameraFailure) argument);
                break;
            case 4:
                RealtimeCallSession$newClientListener$1.handleError((RealtimeCallSession.ClientGate) target, (Throwable) argument);
                break;
            case 5:
                RtcAudioRouteManager.runEnsureCallAudioRoute((RtcAudioRouteManager) target, (Integer) argument);
                break;
            default:
                VolceRtcClient$roomHandler$1.notifyRoomConnected((VolceRtcClient$roomHandler$1) target, (VolceRtcClient) argument);
        }
    }
}
