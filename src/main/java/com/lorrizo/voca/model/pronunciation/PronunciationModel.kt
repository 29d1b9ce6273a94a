/*
 * Converts a request-layer result into per-word scores through from; the average, problem words
 * and remark are getters, so each read recomputes them from words.
 */
package com.lorrizo.voca.model.pronunciation

import com.lorrizo.request.data.PronunciationResultData
import com.lorrizo.request.data.PronunciationResultWord
import kotlin.math.roundToInt

data class PronunciationModel(
    val validWordCount: Int,
    val words: List<PronunciationWord>
) {
    /** 平均分 = 各词分数的平均值四舍五入。 */
    val averageScore: Int
        get() {
            // An empty list returns 0 instead of dividing by zero; scores 80, 85 and 86 give
            // 83.67, rounded to 84.
            if (words.isEmpty()) return 0
            return (words.sumOf { it.score }.toDouble() / words.size).roundToInt()
        }

    /** 至少 10 个有效单词才算内容足够。 */
    val hasEnoughContent: Boolean get() = validWordCount >= 10

    /**
     * Lowest-scoring problem words come first, capped at 10.
     */
    val problemWords: List<PronunciationWord>
        get() = words.filter { it.isProblem }.sortedBy { it.score }.take(10)

    val overallComment: String get() = PronunciationComment.text(averageScore, problemWords.isNotEmpty())

    companion object {
        fun from(data: PronunciationResultData, fallbackSessionId: String?): PronunciationModel {
            // A blank or missing audioSessionId falls back to the caller's id; if that is also
            // null or blank, no word gets a clip.
            val sessionId = data.audioSessionId?.takeIf { it.isNotBlank() } ?: fallbackSessionId
            val separator = PronunciationWord.separatorFor(data.lang)
            return PronunciationModel(
                validWordCount = data.validWordCount,
                words = (data.words ?: emptyList<PronunciationResultWord>()).map { w ->
                    val clipStart = w.clipStartMs ?: w.startMs
                    // Clip fields win over the word's own start and end; a span where the end is
                    // not after the start, such as 500 to 500, gets no clip.
                    val clipEnd = w.clipEndMs ?: w.endMs
                    PronunciationWord(
                        word = w.word,
                        score = w.score,
                        sentenceWords = w.sentenceWords ?: emptyList(),
                        indexInSentence = w.indexInSentence,
                        clip = if (sessionId.isNullOrBlank() || clipEnd <= clipStart) null
                        else PronunciationClipRef(sessionId, w.utteranceIndex, clipStart, clipEnd),
                        wordSeparator = separator
                    )
                }
            )
        }
    }
}
