/*
 * Binds a path string to a function over PronunciationAudioStoreCore: kind 0 calls
 * PronunciationAudioStore.beginSessionOn and any other kind calls
 * RtcUserAudioArchiver.onCallStartedAction, passing the path and the store core.
 */
package com.lorrizo.voca.model.pronunciation;

import kotlin.jvm.functions.Function1;

public final class PathFunction implements Function1 {
    public final String $path;
    public final int kind;

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return PronunciationAudioStore.beginSessionOn(this.$path, (PronunciationAudioStoreCore) obj);
            default:
                return RtcUserAudioArchiver.onCallStartedAction(this.$path, (PronunciationAudioStoreCore) obj);
        }
    }

    public PathFunction(String str, int i) {
        this.kind = i;
        this.$path = str;
    }
}
