/*
 * Adapts a stored Kotlin function to Runnable so it can be handed to APIs that take a Runnable.
 * run passes the action to one of two static bridge methods.
 */
package com.lorrizo.voca.live2d;

import kotlin.jvm.functions.Function0;

/**
 * Runs a queued action through the bridge; {@code kind} selects which body runs.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Function0<Object> action;

    public DispatchRunnable(int kind, Function0<Object> action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void run() {
        // Kind 0 goes through lambdaRunAfterGl; every other value goes through lambdaPost.
        switch (kind) {
            case 0:
                CubismLive2DAvatarBridge.lambdaRunAfterGl(action);
                return;
            default:
                CubismLive2DAvatarBridge.lambdaPost(action);
                return;
        }
    }
}
