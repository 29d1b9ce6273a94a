/*
 * Packs a bridge, one object argument and a boolean so that a bridge operation can run later as a
 * Kotlin no-argument function. When invoked, it casts the argument according to kind, passes it
 * with the flag to a static method of CubismLive2DAvatarBridge, and returns kotlin.Unit.
 */
package com.lorrizo.voca.live2d;

import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * Deferred call into {@link CubismLive2DAvatarBridge}; {@code kind} selects which body runs.
 */
public final class BridgeCallable implements Function0<Object> {
    public final int kind;
    public final CubismLive2DAvatarBridge bridge;
    public final Object arg;
    public final boolean flag;

    /**
     * Parameter order differs from field order: kind comes last, so callers must pass it last.
     */
    public BridgeCallable(CubismLive2DAvatarBridge bridge, Object arg, boolean flag, int kind) {
        this.kind = kind;
        this.bridge = bridge;
        this.arg = arg;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        // Kind 0 reads arg as a motion group name and kind 1 as a part id, while any other kind
        // reads it as a List of part ids. A mismatched arg type throws ClassCastException here, at
        // invoke time, not at construction.
        switch (kind) {
            case 0:
                {
                    String name = (String) this.arg;
                    boolean enabled = this.flag;
                    CubismLive2DAvatarBridge.lambdaSetMotionGroupLoop(bridge, name, enabled);
                    return kotlin.Unit.INSTANCE;
                }
            case 1:
                {
                    String partId = (String) this.arg;
                    boolean visible = this.flag;
                    CubismLive2DAvatarBridge.lambdaSetPartVisible(bridge, partId, visible);
                    return kotlin.Unit.INSTANCE;
                }
            default:
                {
                    List partIds = (List) this.arg;
                    boolean visible = this.flag;
                    CubismLive2DAvatarBridge.lambdaSetPartVisibleList(bridge, partIds, visible);
                    return kotlin.Unit.INSTANCE;
                }
        }
    }
}
