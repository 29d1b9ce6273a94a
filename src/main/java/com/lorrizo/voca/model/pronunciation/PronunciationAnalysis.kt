package com.lorrizo.voca.model.pronunciation

import com.lorrizo.request.data.PronunciationAnalysisData

/**
 * Parsed result of a pronunciation analysis.
 */
data class PronunciationAnalysis(
    val text: String,
    val lang: String,
    val unscorable: PronunciationUnscorable?,
    val overallScore: Int,
    val pronunciationScore: Int,
    val fluencyScore: Int,
    val rhythmScore: Int,
    val words: List<Word>,
) {
    data class Word(
        val word: String,
        val score: Int,
        val startMs: Int,
        val endMs: Int,
        val valid: Boolean,
        val phonemes: Int,
        // per-word playback range, separate from startMs/endMs
        val playbackStartMs: Int,
        val playbackEndMs: Int,
    )

    /**
     * Indices into [words] of the words counted as problems: valid, not excluded by
     * [CallPronunciationRule.isExcluded], and with a score that [CallPronunciationRule.isProblem] flags.
     */
    fun problemWordIndices(): List<Int> =
        words.indices.filter { idx ->
            val w = words[idx]
            /**
             * Invalid words short-circuit here, so the exclusion rule never sees them.
             */
            w.valid && !CallPronunciationRule.isExcluded(w.word, lang, w.phonemes) &&
                CallPronunciationRule.isProblem(w.score)
        }

    companion object {
        /** Builds from the DTO. Falls back to [fallbackLang] when the DTO's lang is blank. */
        fun from(data: PronunciationAnalysisData, fallbackLang: String): PronunciationAnalysis {
            return PronunciationAnalysis(
                text = data.text,
                lang = data.lang.ifBlank { fallbackLang },
                unscorable = PronunciationUnscorable.from(data.unscorable),
                overallScore = data.overallScore,
                pronunciationScore = data.pronunciationScore,
                fluencyScore = data.fluencyScore,
                rhythmScore = data.rhythmScore,
                words = data.words.orEmpty().map {
                    // Each clip bound falls back on its own, so one range can pair a clip start
                    // with the word's end.
                    Word(
                        word = it.word,
                        score = it.score,
                        startMs = it.startMs,
                        endMs = it.endMs,
                        valid = it.valid,
                        phonemes = it.phonemes,
                        // no clip range given → use the word's own range
                        playbackStartMs = it.clipStartMs ?: it.startMs,
                        playbackEndMs = it.clipEndMs ?: it.endMs,
                    )
                },
            )
        }
    }
}
