/*
 * Wraps one of two deferred calls as a Runnable: kind 0 passes an AtomicBoolean and a Function0 to
 * DeferredPrivacySdks.runOnce, and any other kind passes a Function1 and a MediaPlayer to
 * TtsApiPlayer.onPrepareTimeout.
 */
package com.lorrizo.voca.model.manager;

import android.media.MediaPlayer;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DeferredPlaybackRunnable implements Runnable {
    public final int kind;
    public final Object player;
    public final Object target;

    /**
     * obj becomes target and obj2 becomes player; for kind 0, target holds an AtomicBoolean and
     * player a Function0.
     */
    public DeferredPlaybackRunnable(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.player = obj2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DeferredPrivacySdks.runOnce((AtomicBoolean) this.target, (Function0) this.player);
                return;
            // In this branch target holds the Function1 callback and player holds the MediaPlayer.
            default:
                TtsApiPlayer.onPrepareTimeout((Function1) this.target, (MediaPlayer) this.player);
                return;
        }
    }
}
