/*
 * Holds a target, a string key and a serializable value so that a keyed update can run later as a
 * Kotlin function. Kind 0 treats target as the bridge and value as a float[] colour for the part
 * named by key. Any other kind treats target as the settings sheet and value as a style String
 * saved under key.
 */
package com.lorrizo.voca.live2d;

import com.lorrizo.voca.module.avatar.call.AvatarCallSettingsSheet;

import java.io.Serializable;

import kotlin.jvm.functions.Function0;

/**
 * Deferred call taking a string key and a serializable value; {@code kind} selects which body runs.
 */
public final class SettingsCallable implements Function0<Object> {
    public final int kind;
    public final Object target;
    public final String key;
    public final Serializable value;

    /**
     * Parameters come as kind, value, target, key, which is not the field order, so callers must
     * follow this order.
     */
    public SettingsCallable(int kind, Serializable value, Object target, String key) {
        this.kind = kind;
        this.target = target;
        this.key = key;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                {
                    CubismLive2DAvatarBridge bridge = (CubismLive2DAvatarBridge) this.target;
                    // A float[] is Serializable, which lets the one Serializable field carry
                    // either a colour array or a String.
                    float[] color = (float[]) this.value;
                    CubismLive2DAvatarBridge.lambdaSetPartColor(bridge, key, color);
                    return kotlin.Unit.INSTANCE;
                }
            default:
                {
                    AvatarCallSettingsSheet sheet = (AvatarCallSettingsSheet) this.target;
                    String style = (String) this.value;
                    AvatarCallSettingsSheet.lambdaSaveStyle(sheet, key, style);
                    return kotlin.Unit.INSTANCE;
                }
        }
    }
}
