package com.lorrizo.voca.model.pronunciation

/** 발음 기능의 클라이언트 규칙 상수와 언어 검증. */
object PronunciationRule {
    /** 발음 채점을 지원하지 않는 언어. */
    private val UNSUPPORTED_LANGUAGES = setOf("pt-PT", "pt")

    /** 녹음 1회 최대 시간(ms). */
    const val MAX_AUDIO_MS = 90_000

    /** 유효 단어 수 하한. */
    const val MIN_VALID_WORD_COUNT = 10

    const val CONTEXT_WORD_COUNT = 2
    const val PROBLEM_SCORE_THRESHOLD = 70
    const val MAX_PROBLEM_WORD_COUNT = 10

    /**
     * Null or blank counts as supported; matching is exact and case-sensitive, so "pt-BR" passes.
     */
    fun supportsPronunciation(lang: String?): Boolean =
        lang.isNullOrBlank() || lang !in UNSUPPORTED_LANGUAGES
}
