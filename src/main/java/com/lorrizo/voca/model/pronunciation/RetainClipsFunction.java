/*
 * Captures an utterance list, a recording id to exclude and a flag for deleting audio files, and
 * on invoke passes them with the given PronunciationAudioStoreCore to
 * PronunciationRepository.retainClipsFor, returning its result.
 */
package com.lorrizo.voca.model.pronunciation;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class RetainClipsFunction implements Function1 {
    public final boolean $deleteAudioFiles;
    public final String $excludeRecordingId;
    public final ArrayList $utterances;

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return PronunciationRepository.retainClipsFor(this.$utterances, this.$excludeRecordingId, this.$deleteAudioFiles, (PronunciationAudioStoreCore) obj);
    }

    public RetainClipsFunction(boolean z, String str, ArrayList arrayList) {
        this.$utterances = arrayList;
        this.$excludeRecordingId = str;
        this.$deleteAudioFiles = z;
    }
}
