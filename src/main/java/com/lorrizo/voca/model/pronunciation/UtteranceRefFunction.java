package com.lorrizo.voca.model.pronunciation;

import functions.OneArgFunction;

public final class UtteranceRefFunction implements OneArgFunction {
    public final PronunciationAudioStoreCore.UtteranceRef $ref;
    public final int kind;

    @Override // functions.OneArgFunction
    public final Object invoke(Object obj) {
        // Kind 0 runs the text-grace-expired action for $ref; any other kind reads the utterance
        // bytes through the call service.
        switch (this.kind) {
            case 0:
                return RtcUserAudioArchiver$tracker$2$2$1.onTextGraceExpiredAction(this.$ref, (PronunciationAudioStoreCore) obj);
            default:
                return CallPronunciationService.utteranceBytes(this.$ref, (PronunciationAudioStoreCore) obj);
        }
    }

    public UtteranceRefFunction(PronunciationAudioStoreCore.UtteranceRef utteranceRef, int i) {
        this.kind = i;
        this.$ref = utteranceRef;
    }
}
