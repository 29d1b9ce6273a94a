/*
 * Binds a PronunciationClipRef to a function over PronunciationAudioStoreCore: kind 0 uses
 * CallPronunciationService.wordClipBytes and any other kind uses
 * PronunciationRepository.loadClipBytes.
 */
package com.lorrizo.voca.model.pronunciation;

import kotlin.jvm.functions.Function1;

public final class ClipRefFunction implements Function1 {
    public final PronunciationClipRef $clipRef;
    public final int kind;

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return CallPronunciationService.wordClipBytes(this.$clipRef, (PronunciationAudioStoreCore) obj);
            default:
                return PronunciationRepository.loadClipBytes(this.$clipRef, (PronunciationAudioStoreCore) obj);
        }
    }

    /**
     * i selects the branch in invoke; only 0 is tested, so every other value behaves alike.
     */
    public ClipRefFunction(PronunciationClipRef pronunciationClipRef, int i) {
        this.kind = i;
        this.$clipRef = pronunciationClipRef;
    }
}
