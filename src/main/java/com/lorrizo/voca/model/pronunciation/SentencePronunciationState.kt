/*
 * Holds what the UI shows for one analysed sentence, as an immutable value whose practice methods
 * return copies. A word practice overrides that word's score, and a sentence practice replaces the
 * whole analysis.
 */
package com.lorrizo.voca.model.pronunciation

import java.io.File

/** 句子发音的展示状态。 */
data class SentencePronunciationState(
    val itemId: String,
    val ref: PronunciationAudioStoreCore.UtteranceRef,
    val analysis: PronunciationAnalysis,
    val problemWordIndices: List<Int> = analysis.problemWordIndices(),
    val sentencePracticeAudio: File? = null,
    val wordPractices: Map<Int, WordPractice> = emptyMap(),
) {
    val hasProblemWords: Boolean get() = problemWordIndices.isNotEmpty()

    /** 单词练习若存在，为练习后分数，否则用评估分。 */
    fun displayScore(index: Int): Int =
        wordPractices[index]?.score ?: analysis.words[index].score

    /**
     * A word stays highlighted only while it is in the problem list and its current score,
     * including any practice, still counts as a problem.
     */
    fun isHighlighted(index: Int): Boolean =
        index in problemWordIndices && CallPronunciationRule.isProblem(displayScore(index))

    /**
     * copy does not re-run the default, so the problem indices are recomputed here, and earlier
     * word practices are cleared because they belonged to the old analysis.
     */
    fun withSentencePractice(result: PronunciationAnalysis, audio: File): SentencePronunciationState =
        copy(
            analysis = result,
            problemWordIndices = result.problemWordIndices(),
            sentencePracticeAudio = audio,
            wordPractices = emptyMap(),
        )

    /**
     * Practising the same index again replaces its earlier entry.
     */
    fun withWordPractice(index: Int, score: Int, audio: File): SentencePronunciationState =
        copy(wordPractices = wordPractices + (index to WordPractice(score, audio)))

    data class WordPractice(
        val score: Int,
        val audio: File,
    )

    companion object {
        // Falls back from the first valid word to the first word, then to the overall score; for
        // example, words [invalid 40, valid 80] give 80, and no words give pronunciationScore.
        fun wordPracticeScore(result: PronunciationAnalysis): Int =
            result.words.firstOrNull { it.valid }?.score
                ?: result.words.firstOrNull()?.score
                ?: result.pronunciationScore
    }
}
