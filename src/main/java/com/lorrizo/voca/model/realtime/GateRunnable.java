/*
 * Defers one of three argument-free events to the session's client gate. Selector 0 calls the
 * connection-restored handler, 1 the camera-preview-ready handler, and any other value the
 * connection-lost handler.
 */
package com.lorrizo.voca.model.realtime;

public final class GateRunnable implements Runnable {
    public final int selector;
    public final RealtimeCallSession.ClientGate gate;
    /**
     * Takes the gate before the selector.
     */
    public GateRunnable(final RealtimeCallSession.ClientGate gate, final int selector) {
        this.selector = selector;
        this.gate = gate;
    }
    @Override
    public final void run() {
        switch (selector) {
            case 0: RealtimeCallSession$newClientListener$1.handleConnectionRestored(gate); break;
            case 1: RealtimeCallSession$newClientListener$1.handleCameraPreviewReady(gate); break;
            default: RealtimeCallSession$newClientListener$1.handleConnectionLost(gate);
        }
    }
}
