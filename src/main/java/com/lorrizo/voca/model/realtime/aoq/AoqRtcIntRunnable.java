/*
 * Defers a client call that takes one int captured at construction. Selector 0 calls the
 * first-frame fallback, 1 the engine destroy-and-release step, and any other selector passes the
 * value to the video-frame handler.
 */
package com.lorrizo.voca.model.realtime.aoq;

public final class AoqRtcIntRunnable implements Runnable {
    public final int selector;
    public final AoqRtcClient client;
    public final int value;
    public AoqRtcIntRunnable(final AoqRtcClient client, final int value, final int selector) {
        this.selector = selector;
        this.client = client;
        this.value = value;
    }
    @Override
    public final void run() {
        switch (selector) {
            case 0: AoqRtcClient.fireFirstFrameFallback(client, value); break;
            case 1: AoqRtcClient.destroyEngineAndRelease(client, value); break;
            default: AoqRtcClient$videoFrameListener$1.handleVideoFrame(client, value);
        }
    }
}
