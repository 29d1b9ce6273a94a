package com.lorrizo.voca.model.pronunciation

import app.util2.AppUtils

/**
 * Rules for Call-screen pronunciation analysis.
 */
object CallPronunciationRule {

    /** Hard ceiling for a single recording, in seconds. */
    const val MAX_RECORDING_SECONDS = 90

    /** Timeout, in milliseconds, for an utterance reference. */
    const val UTTERANCE_REF_TIMEOUT_MS = 8_000L

    /** A sub-score at or above this counts as "already good" (not a problem). */
    const val GOOD_SUB_SCORE_THRESHOLD = 80

    // Alphabetic languages whose short words are excluded by phoneme count.
    private val ALPHABETIC_LANGUAGES = setOf("en", "fr", "de", "es", "ru")

    // Standalone single-kana tokens that are Japanese grammar particles.
    private val JAPANESE_PARTICLES = setOf(
        "\u306F", // は
        "\u304C", // が
        "\u3092", // を
        "\u306B", // に
        "\u306E", // の
        "\u3067", // で
        "\u3068", // と
        "\u3082", // も
    )

    // Korean particles excluded from assessment.
    private val KOREAN_PARTICLES = setOf(
        "\uC740", // 은
        "\uB294", // 는
        "\uC774", // 이
        "\uAC00", // 가
        "\uC744", // 을
        "\uB97C", // 를
        "\uC5D0", // 에
        "\uB85C", // 로
    )

    /**
     * Characters common in Chinese text; one of these without any kana makes isJapaneseText reject
     * the input.
     */
    private val CHINESE_ONLY_CHARS = "你们这么吗呢吧啊哦嗯怎说谢听给试对还样气时语认识见觉过进问题现发东车门长书买饭钱电话开关欢爱头习"

    /** Alphabetic words with fewer phonemes than this are excluded. */
    private const val MIN_PHONEMES_ALPHABETIC = 3

    /** A kana-free utterance with at most this many kanji still counts as Japanese. */
    private const val JA_KANJI_ONLY_MAX = 3

    /**
     * Covers hiragana, katakana, katakana phonetic extensions and halfwidth katakana.
     */
    private fun isKana(c: Char): Boolean =
        (c.code in 0x3040..0x309F) || (c.code in 0x30A0..0x30FF) || (c.code in 0x31F0..0x31FF) || (c.code in 0xFF66..0xFF9F)

    /**
     * Covers CJK Unified Ideographs and Extension A; ideographs outside the BMP are not counted.
     */
    private fun isHan(c: Char): Boolean =
        (c.code in 0x4E00..0x9FFF) || (c.code in 0x3400..0x4DBF)

    private fun isLatinLetter(c: Char): Boolean =
        (c.code in 0x41..0x5A) || (c.code in 0x61..0x7A) || (c.code in 0xC0..0x24F)

    private fun isPunctuationOrSymbol(c: Char): Boolean {
        // Character.getType returns an Int while the category constants are Bytes, so the code is
        // narrowed before comparing.
        val cat = Character.getType(c).toByte()
        return cat == Character.DASH_PUNCTUATION ||
            cat == Character.START_PUNCTUATION ||
            cat == Character.END_PUNCTUATION ||
            cat == Character.CONNECTOR_PUNCTUATION ||
            cat == Character.OTHER_PUNCTUATION ||
            cat == Character.OTHER_SYMBOL ||
            cat == Character.MATH_SYMBOL ||
            cat == Character.CURRENCY_SYMBOL ||
            cat == Character.MODIFIER_SYMBOL ||
            cat == Character.INITIAL_QUOTE_PUNCTUATION ||
            cat == Character.FINAL_QUOTE_PUNCTUATION
    }

    /**
     * True if [word] should be excluded from pronunciation assessment.  [lang] is the
     * target language code; [phonemes] is the word's phoneme count.
     *
     * After trimming whitespace, punctuation and symbols from both ends, a token is
     * excluded when nothing is left, when it matches a particle of [lang], or when it
     * is an alphabetic word too short for scoring.
     */
    fun isExcluded(word: String, lang: String, phonemes: Int): Boolean {
        var start = 0
        var end = word.length - 1
        var changed = true
        // Each pass drops at most one character, from the start if it can, otherwise from the end.
        // The loop ends when neither end is trimmable or the indices cross. For example, "¡hola!"
        // becomes "hola".
        while (start <= end && changed) {
            changed = false
            if (AppUtils.run { word[start].isWhitespaceOrSpace() } || isPunctuationOrSymbol(word[start])) {
                start++
                changed = true
            } else if (AppUtils.run { word[end].isWhitespaceOrSpace() } || isPunctuationOrSymbol(word[end])) {
                end--
                changed = true
            }
        }
        // If every character was trimmed, start is end + 1, so this yields an empty string rather
        // than throwing.
        val trimmed = word.subSequence(start, end + 1).toString()

        if (trimmed.isEmpty()) return true
        // For alphabetic languages only counts 1 and 2 exclude a word; a zero or negative phoneme
        // count keeps it.
        return when (lang) {
            "ja" -> trimmed in JAPANESE_PARTICLES
            "ko" -> trimmed in KOREAN_PARTICLES
            in ALPHABETIC_LANGUAGES -> phonemes in 1 until MIN_PHONEMES_ALPHABETIC
            else -> false
        }
    }

    /** True if a per-word sub-score is "already good" (score at/above the 80 threshold). */
    fun isGoodSubScore(score: Int): Boolean = score >= GOOD_SUB_SCORE_THRESHOLD

    /** True if a per-word sub-score is a problem (below the 70 threshold). */
    fun isProblem(score: Int): Boolean = score < 70

    /** True if [lang] has analysis.  Alias over [PronunciationRule]. */
    fun supportsAnalysis(lang: String): Boolean = PronunciationRule.supportsPronunciation(lang)

    /**
     * True if [text] is plausibly written in the script of [lang].  Returns true for
     * languages without a script check, so only demonstrably wrong-script input is
     * rejected.
     */
    fun textMatchesLanguage(text: String, lang: String): Boolean = when (lang) {
        "ko" -> text.any { it.code in 0xAC00..0xD7A3 || it.code in 0x1100..0x11FF }
        "ja" -> isJapaneseText(text)
        "ru" -> text.any { it.code in 0x0400..0x04FF }
        "en", "fr", "de", "es" -> text.any { isLatinLetter(it) }
        else -> true
    }

    /**
     * Kana present → Japanese.  Otherwise text containing a Chinese-only character is
     * not Japanese, and kanji-only text counts as Japanese only when it has between 1
     * and [JA_KANJI_ONLY_MAX] kanji.
     */
    private fun isJapaneseText(text: String): Boolean {
        // Kana is checked first, so text mixing kana with a Chinese-only character still counts as
        // Japanese.
        if (text.any { isKana(it) }) return true
        if (text.any { it in CHINESE_ONLY_CHARS }) return false
        // For example, two kanji with no kana passes; five kanji, or none at all, fails.
        val kanjiCount = text.count { isHan(it) }
        return kanjiCount in 1..JA_KANJI_ONLY_MAX
    }
}
