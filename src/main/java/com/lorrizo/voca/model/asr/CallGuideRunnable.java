/*
 * Packs a call target and four arguments into one Runnable and picks the call from kind when run:
 * kind 0 runs PcmRecorder.runLoop with an AudioRecord and three callbacks, kind 1 runs
 * AvatarCallGuideDialogFragment.placeUnderViewOf, and every other kind runs placeUnderWordOf. The
 * fields are untyped, so the caller must pass objects whose runtime types match the casts for the
 * chosen kind, or run throws ClassCastException.
 */
package com.lorrizo.voca.model.asr;

import android.media.AudioRecord;
import android.view.View;
import android.widget.TextView;

import com.lorrizo.voca.module.avatar.call.AvatarCallGuideDialogFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CallGuideRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object view1;
    public final Object view2;
    public final Object view3;
    public final Object view4;

    /**
     * Stores the arguments in order as target and view1 through view4; i picks the branch in run.
     */
    public CallGuideRunnable(Object runnable, Object startedLatch, Object stopRequested, Object callbackGate, Object callbackLatch, int i) {
        this.kind = i;
        this.target = runnable;
        this.view1 = startedLatch;
        this.view2 = stopRequested;
        this.view3 = callbackGate;
        this.view4 = callbackLatch;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                PcmRecorder.runLoop((PcmRecorder) this.target, (AudioRecord) this.view1, (Function1) this.view2, (Function1) this.view3, (Function0) this.view4);
                return;
            case 1:
                AvatarCallGuideDialogFragment.placeUnderViewOf((AvatarCallGuideDialogFragment) this.target, (View) this.view1, (View) this.view2, (View) this.view3, (View) this.view4);
                return;
            default:
                AvatarCallGuideDialogFragment.placeUnderWordOf((AvatarCallGuideDialogFragment) this.target, (TextView) this.view1, (View) this.view2, (View) this.view3, (View) this.view4);
                return;
        }
    }
}
