package app.matching

import java.util.Locale
import text.phrase.BreakIteratorTokenizer

/** Chinese, Japanese and Korean: word segments by BreakIterator, joined without spaces on screen. */
class CjkNormalizer(locale: Locale) : BreakIteratorTokenizer(locale)
