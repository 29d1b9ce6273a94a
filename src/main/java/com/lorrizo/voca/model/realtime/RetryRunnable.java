/*
 * Carries one of two deferred calls, chosen by the constructor that builds it. The
 * client-and-controller form sets selector 1, and the session-id form sets selector 0. Run casts
 * the three stored slots back to the chosen handler's types.
 */
package com.lorrizo.voca.model.realtime;

public final class RetryRunnable implements Runnable {
    public final int selector;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public RetryRunnable(final VolceRtcClient client, final TtsRejectRetry controller, final TtsRejectRetry.Decision.Retry retry) {
        this.selector = 1;
        this.firstArg = client;
        this.secondArg = controller;
        this.thirdArg = retry;
    }
    /**
     * Text goes into secondArg and the gate into thirdArg, so run must pass thirdArg before
     * secondArg to the transcript handler to keep the gate and the text in order.
     */
    public RetryRunnable(final String sessionId, final RealtimeCallSession.ClientGate gate, final String text) {
        this.selector = 0;
        this.firstArg = sessionId;
        this.thirdArg = gate;
        this.secondArg = text;
    }
    @Override
    public final void run() {
        switch (selector) {
            case 0:
                RealtimeCallSession$newClientListener$1.handleBotTranscript((String) firstArg, (RealtimeCallSession.ClientGate) thirdArg, (String) secondArg);
                break;
            default:
                VolceRtcClient.resendRejectedTts((VolceRtcClient) firstArg, (TtsRejectRetry) secondArg, (TtsRejectRetry.Decision.Retry) thirdArg);
        }
    }
}
