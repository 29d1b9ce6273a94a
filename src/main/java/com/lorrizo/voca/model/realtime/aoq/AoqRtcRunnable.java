/*
 * Defers one of eleven argument-free calls on a client, picked by selector from 0 to 9, with every
 * other value falling to the second SDK event handler. Each instance carries only the client and
 * its number, so one class covers every one of these calls.
 */
package com.lorrizo.voca.model.realtime.aoq;

public final class AoqRtcRunnable implements Runnable {
    public final int selector;
    public final AoqRtcClient client;
    public AoqRtcRunnable(final AoqRtcClient client, final int selector) {
        this.selector = selector;
        this.client = client;
    }
    @Override
    public final void run() {
        switch (selector) {
            case 0: AoqRtcClient.sendInterruptNow(client); break;
            case 1: AoqRtcClient.stopTtsNow(client); break;
            case 2: AoqRtcClient.flushHeldGreetingNow(client); break;
            case 3: AoqRtcClient.onConnectWatchdogFired(client);  break;
            case 4: AoqRtcClient.onSessionCreatedFallback(client); break;
            case 5: AoqRtcClient.onConnectionLossTimeout(client); break;
            case 6: AoqRtcClient.onDestroyFallback(client); break;
            case 7: AoqRtcClient.discardTextTurnsNow(client); break;
            case 8: AoqRtcClient.disconnectNow(client); break;
            // Selector 9 and the default reach the SDK listener's static handlers rather than the
            // client's own, though both still receive the client.
            case 9: AoqRtcClient$sdkListener$1.handleSdkFirstEvent(client);break;
            default: AoqRtcClient$sdkListener$1.handleSdkSecondEvent(client);
        }
    }
}
