/*
 * Binds a payload to a function over PronunciationAudioStoreCore: kind 0 expects a
 * SentencePronunciationState for CallPronunciationService.sentenceAudioBytes, any other kind a
 * PronunciationUploader.Job for readUtterance.
 */
package com.lorrizo.voca.model.pronunciation;

import kotlin.jvm.functions.Function1;

public final class PayloadFunction implements Function1 {
    public final Object $payload;
    public final int kind;

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return CallPronunciationService.sentenceAudioBytes((SentencePronunciationState) this.$payload, (PronunciationAudioStoreCore) obj);
            default:
                return PronunciationUploader.readUtterance((PronunciationUploader.Job) this.$payload, (PronunciationAudioStoreCore) obj);
        }
    }

    /**
     * The payload is not checked here; a type that does not match kind shows up as
     * ClassCastException when invoke runs.
     */
    public PayloadFunction(int i, Object obj) {
        this.kind = i;
        this.$payload = obj;
    }
}
