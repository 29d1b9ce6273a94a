/*
 * Defers a client call that takes one String. Selector 0 calls the voice update, 1 the user-text
 * send, and any other value the greeting hold-and-flush, each given the captured message.
 */
package com.lorrizo.voca.model.realtime.aoq;

public final class AoqRtcStringRunnable implements Runnable {
    public final int selector;
    public final AoqRtcClient client;
    public final String message;
    public AoqRtcStringRunnable(final AoqRtcClient client, final int selector, final String message) {
        this.selector = selector;
        this.client = client;
        this.message = message;
    }
    @Override
    public final void run() {
        switch (selector) {
            case 0: AoqRtcClient.updateVoiceNow(client, message); break;
            case 1: AoqRtcClient.sendUserTextNow(client, message);  break;
            default: AoqRtcClient.holdGreetingAndFlush(client, message);
        }
    }
}
