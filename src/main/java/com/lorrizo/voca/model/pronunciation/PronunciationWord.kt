package com.lorrizo.voca.model.pronunciation

import kotlin.math.max
import kotlin.math.min

/**
 * 화면 단일 발음 평가 단위 컨테이너.
 * 단어 원문/점수/녹음 clip ref 를 한 객체로 묶는다.
 */
data class PronunciationWord(
    val word: String,
    val score: Int,
    val sentenceWords: List<String>,
    val indexInSentence: Int,
    /** 이 단어의 소리를 찾는 clip ref. null 이면 재생 불가. */
    val clip: PronunciationClipRef? = null,
    /** 문장을 이루는 단어를 잇는 구분자 — 기본 " ", 일본어 "" ([separatorFor]).
     *  [fragment] 재조립에 그대로 쓰인다. */
    val wordSeparator: String = " ",
) {
    /**
     * A score equal to the threshold is not a problem.
     */
    val isProblem: Boolean
        get() = score < PronunciationRule.PROBLEM_SCORE_THRESHOLD

    /**
     * 원본 문장에서 강조 단어를 앞뒤 [PronunciationRule.CONTEXT_WORD_COUNT] 개 단어와 함께 잘라 낸 구절 fragment.
     * 잘린 쪽에는 ellipsis 를 붙이고, 강조 단어의 시작 char index 와 길이를 함께 돌려준다.
     * [indexInSentence] 가 범위 밖이면 단어 자체를 그대로 강조 substring 으로 쓴다.
     */
    fun fragment(): PronunciationFragment {
        val wordCount = sentenceWords.size
        // This also covers empty sentenceWords and negative indices.
        if (indexInSentence !in 0 until wordCount) {
            return PronunciationFragment(word, 0, word.length)
        }
        val from = max(0, indexInSentence - PronunciationRule.CONTEXT_WORD_COUNT)
        // E.g. 10 words, index 5: from 3, to 7; both sides are trimmed, giving "… w3 w4 w5 w6 w7
        // …" with start 3.
        val to = min(sentenceWords.lastIndex, indexInSentence + PronunciationRule.CONTEXT_WORD_COUNT)
        val slice = sentenceWords.subList(from, to + 1).toMutableList()
        // 강조 위치를 ellipsis 추가 전 원본 토큰 기준으로 본 뒤, 좌측 표시가 붙으면 +1.
        var start = indexInSentence - from
        var end = start
        if (from > 0) {
            slice.add(0, ELLIPSIS)
            start += 1
            end = start
        }
        if (to < sentenceWords.lastIndex) {
            slice.add(ELLIPSIS)
        }
        // 강조 단어 앞 토큰들의 `token + separator` 길이 합이 시작 char index.
        var cursor = 0
        for (item in slice.take(start)) {
            // Each preceding token adds its length plus one separator; with "" only token lengths
            // count.
            cursor += item.length + wordSeparator.length
        }
        // The highlight length comes from the sentence token, not word, so the two may differ.
        return PronunciationFragment(slice.joinToString(wordSeparator), cursor, slice[end].length)
    }

    companion object {
        private const val ELLIPSIS = "\u2026"

        /** 일본어("ja")는 구분자 없이, 그 외 언어는 공백으로 단어를 잇는다. */
        fun separatorFor(lang: String?): String =
            when (lang) {
                "ja" -> ""
                else -> " "
            }
    }
}
