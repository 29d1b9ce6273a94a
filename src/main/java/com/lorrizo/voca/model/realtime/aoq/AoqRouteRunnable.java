/*
 * Defers a start or release call for a route generation. Selector 0 starts it and any other value
 * releases it, both with the captured mode and Context.
 */
package com.lorrizo.voca.model.realtime.aoq;

import android.content.Context;

public final class AoqRouteRunnable implements Runnable {
    public final int selector;
    public final int mode;
    public final Context context;
    /**
     * Mode is passed unchanged to the handler; no range is checked here.
     */
    public AoqRouteRunnable(final Context context, final int mode, final int selector) {
        this.selector = selector;
        this.mode = mode;
        this.context = context;
    }
    @Override
    public final void run() {
        switch (selector) {
            case 0: AoqCallAudioRoute.startGeneration(mode, context); break;
            default: AoqCallAudioRoute.releaseGeneration(mode, context);
        }
    }
}
