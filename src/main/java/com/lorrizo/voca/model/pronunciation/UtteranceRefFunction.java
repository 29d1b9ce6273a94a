package com.lorrizo.voca.model.pronunciation;

import kotlin.jvm.functions.Function1;

public final class UtteranceRefFunction implements Function1 {
    public final PronunciationAudioStoreCore.UtteranceRef $ref;
    public final int kind;

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Kind 0 runs the text-grace-expired action for $ref; any other kind reads the utterance
        // bytes from the store core.
        switch (this.kind) {
            case 0:
                return RtcUserAudioArchiver.onTextGraceExpiredAction(this.$ref, (PronunciationAudioStoreCore) obj);
            default:
                return ((PronunciationAudioStoreCore) obj).utteranceData(this.$ref.getSessionId(), this.$ref.getIndex());
        }
    }

    public UtteranceRefFunction(PronunciationAudioStoreCore.UtteranceRef utteranceRef, int i) {
        this.kind = i;
        this.$ref = utteranceRef;
    }
}
