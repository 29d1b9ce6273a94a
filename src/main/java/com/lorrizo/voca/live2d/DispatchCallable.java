/*
 * Bundles a kind code with two untyped objects so that one of several app steps can run later as a
 * Kotlin no-argument function. When invoked, it casts target and arg to the types that kind needs
 * and calls a static method on one of them. Kinds 1, 7 and above return that method's own result,
 * and the rest return Unit. Kind 4 reads the call screen's style snapshot and paints it onto the
 * bridge, while kind 5 only schedules a ViewRunnable for the surface's next animation frame.
 */
package com.lorrizo.voca.live2d;

import android.opengl.GLSurfaceView;
import android.view.View;

import com.alibaba.aoq.clientsdk.AoqClientEngine;
import com.lorrizo.helper.utils.Logger;
import com.lorrizo.voca.model.avatar.AvatarStylePainter;
import com.lorrizo.voca.model.realtime.aoq.AoqRtcClient;
import com.lorrizo.voca.module.avatar.AvatarStyleEditActivity;
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity;
import com.lorrizo.voca.module.avatar.call.AvatarCallVM;
import com.lorrizo.voca.module.register.LoginActivity;
import com.lorrizo.voca.module.register.RegisterActivity;

import app.avatar.call.AvatarSceneHolder;
import app.avatar.call.StyleSnapshot;
import dispatch.ViewRunnable;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

/**
 * Deferred call on two captured objects; {@code kind} selects which body runs.
 */
public final class DispatchCallable implements Function0<Object> {
    public final int kind;
    public final Object target;
    public final Object arg;

    public DispatchCallable(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    /**
     * Bridge overload: the bridge always becomes target. Kind 2 still expects arg to be the style
     * edit activity and target to be the bridge.
     */
    public DispatchCallable(Object arg, CubismLive2DAvatarBridge bridge, int kind) {
        this.kind = kind;
        this.arg = arg;
        this.target = bridge;
    }

    @Override
    public final Object invoke() {
        // Nothing is checked when the object is built, so a wrong pairing of kind and objects only
        // fails with ClassCastException here.
        switch (kind) {
            case 0:
                CubismLive2DAvatarBridge.lambdaPostToGl((CubismLive2DAvatarBridge) this.target, (Function0<Object>) this.arg);
                return kotlin.Unit.INSTANCE;
            case 1:
                return AoqRtcClient.lambdaPumpMicInjection((AoqRtcClient) this.target, (AoqClientEngine) this.arg);
            case 2:
                AvatarStyleEditActivity.lambdaStartRenderLoop((AvatarStyleEditActivity) this.arg, (CubismLive2DAvatarBridge) this.target);
                return kotlin.Unit.INSTANCE;
            case 3:
                AvatarCallVM.lambdaOnEnd((AvatarCallVM) this.target, (String) this.arg);
                return kotlin.Unit.INSTANCE;
            case 4:
                {
                    AvatarSceneHolder holder = (AvatarSceneHolder) this.arg;
                    CubismLive2DAvatarBridge bridge = (CubismLive2DAvatarBridge) this.target;
                    // The snapshot is read when this runs, not when the object is built, so it
                    // reflects the style current at paint time.
                    StyleSnapshot snapshot = AvatarCallActivity.readStyleSnapshot(holder.callActivity);
                    Logger.i("AvatarFlicker", "applier RUNNING isReady=" + snapshot.isReady() + ", thread=" + Thread.currentThread().getName());
                    // When the snapshot is not ready, painting is skipped and only the two log
                    // lines appear.
                    if (snapshot.isReady()) {
                        AvatarStylePainter.INSTANCE.apply(snapshot.getStyle(), snapshot.getStaticData(), bridge);
                    }
                    Logger.i("AvatarFlicker", "applier DONE");
                    return Unit.INSTANCE;
                }
            case 5:
                {
                    View surface = (GLSurfaceView) this.target;
                    AvatarSceneHolder holder = (AvatarSceneHolder) this.arg;
                    // postOnAnimation delays the ViewRunnable until the view's next animation
                    // frame on its UI thread, and this call returns at once.
                    surface.postOnAnimation(new ViewRunnable(5, holder, surface));
                    return Unit.INSTANCE;
                }
            case 6:
                // Kind 6 was a lambda of the classic call screen of another build (an end-call
                // preview): CallVM has no such step and nothing builds this kind, so it does nothing.
                return Unit.INSTANCE;
            case 7:
                return LoginActivity.lambdaConfirmConsent((LoginActivity) this.target, (Function0<Object>) this.arg);
            // Default covers every kind above 7, so any unknown value ends up treating target as a
            // RegisterActivity.
            default:
                return RegisterActivity.lambdaOnResumeConsent((RegisterActivity) this.target, (Function0<Object>) this.arg);
        }
    }
}
