package com.lorrizo.voca.model.pronunciation;

import java.util.ArrayList;

import functions.OneArgFunction;

public final class RetainClipsFunction implements OneArgFunction {
    public final boolean $deleteAudioFiles;
    public final String $excludeRecordingId;
    public final ArrayList $utterances;

    @Override // functions.OneArgFunction
    public final Object invoke(Object obj) {
        return PronunciationRepository.retainClipsFor(this.$utterances, this.$excludeRecordingId, this.$deleteAudioFiles, (PronunciationAudioStoreCore) obj);
    }

    /**
     * The argument order differs from the field order: the boolean is $deleteAudioFiles, the
     * string is $excludeRecordingId and the list is $utterances.
     */
    public RetainClipsFunction(boolean z, String str, ArrayList arrayList) {
        this.$utterances = arrayList;
        this.$excludeRecordingId = str;
        this.$deleteAudioFiles = z;
    }
}
