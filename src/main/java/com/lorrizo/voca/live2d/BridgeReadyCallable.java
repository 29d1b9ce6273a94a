/*
 * Wraps a bridge so that one of two argument-free bridge steps can run later as a Kotlin function
 * returning Unit.
 */
package com.lorrizo.voca.live2d;

import kotlin.jvm.functions.Function0;

/**
 * Deferred call on a bridge without further arguments; {@code kind} selects which body runs.
 */
public final class BridgeReadyCallable implements Function0<Object> {
    public final int kind;
    public final CubismLive2DAvatarBridge bridge;

    public BridgeReadyCallable(CubismLive2DAvatarBridge bridge, int kind) {
        this.kind = kind;
        this.bridge = bridge;
    }

    @Override
    public final Object invoke() {
        // Only kind 0 picks the first-paint step; every other value, not only 1, polls for model
        // readiness.
        switch (kind) {
            case 0:
                CubismLive2DAvatarBridge.lambdaSetFirstPaintApplierOnGl(bridge);
                return kotlin.Unit.INSTANCE;
            default:
                CubismLive2DAvatarBridge.lambdaPollModelReady(bridge);
                return kotlin.Unit.INSTANCE;
        }
    }
}
