package com.lorrizo.voca.widgets

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import com.lorrizo.voca.`R$styleable`

/**
 * A [android.widget.TextView] that highlights tokens in the displayed sentence as the user taps
 * them and exposes a tap callback with both the tapped token string and the tap offset within
 * [sentenceText]. Manual touch handling uses Layout.getOffsetForHorizontal so that taps are
 * resolved by position.
 *
 * Supports two modes:
 * - **Resolved tokens**: call [setTokenData] with a word list for known clickable tokens.
 * - **Pending clickable**: call [setPendingClickable] with raw text so the user can tap
 *   immediately; in that mode the pending callback receives the tap offset and the local word
 *   at that offset is highlighted.
 */
class ClickableTokenTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    // Indexable token ranges used only in the resolved-token mode.
    data class TokenRange(val token: String, val start: Int, val end: Int)

    // Token mode only: (tappedToken, tapOffset).
    private var onTokenClick: ((String, Int) -> Unit)? = null

    // Pending mode only: (tapOffset).
    private var onPendingClick: ((Int) -> Unit)? = null

    private var sentenceText: String = ""
    private var tokenRanges: List<TokenRange> = emptyList()
    /**
     * Index into tokenRanges. It is reset whenever tokenRanges is replaced.
     */
    private var selectedIndex: Int? = null
    /** Range of the locally-resolved word highlighted in pending mode. */
    private var pendingHighlight: Pair<Int, Int>? = null

    @ColorInt
    var tokenHighlightColor: Int = Color.YELLOW
        set(value) {
            field = value
            // Re-renders only when a highlight span is showing; otherwise there is nothing to
            // recolor.
            if (selectedIndex != null || pendingHighlight != null) render()
        }

    init {
        // Reads index 0 of the styled array as the colour, defaulting to yellow. The setter runs
        // here, but no highlight exists yet, so it does not render.
        val ta = context.theme.obtainStyledAttributes(
            attrs, `R$styleable`.singleIds, defStyleAttr, 0,
        )
        try {
            tokenHighlightColor = ta.getColor(0, Color.YELLOW)
        } finally {
            // Recycled in finally so the array is returned even if reading throws.
            ta.recycle()
        }
    }

    // ── Public API ───────────────────────────────────────────────────────────────────────

    /**
     * Enters pending mode: displays [sentence] as plain text and lets the user tap to get a
     * character offset. The local word at the tapped offset is highlighted.
     */
    fun setPendingClickable(sentence: String, onPendingClick: (Int) -> Unit) {
        sentenceText = sentence
        tokenRanges = emptyList()
        onTokenClick = null
        this.onPendingClick = onPendingClick
        selectedIndex = null
        pendingHighlight = null
        render()
    }

    /**
     * Enters token mode: displays [sentence] and makes each token in [tokens] that can be found
     * sequentially in the sentence tappable. Replaces any previous content.
     * [onTokenClick] receives the tapped token and the tap offset within [sentence].
     */
    fun setTokenData(sentence: String, tokens: List<String>, onTokenClick: (token: String, tapOffset: Int) -> Unit) {
        sentenceText = sentence
        tokenRanges = buildTokenRanges(sentence, tokens)
        this.onTokenClick = onTokenClick
        onPendingClick = null
        selectedIndex = null
        pendingHighlight = null
        render()
    }

    /**
     * Expands the pending local-word highlight to cover [start, end). [start] / [end] are
     * absolute character indices in [sentenceText]; [end] is clamped to the text length.
     */
    fun expandPendingHighlight(sentence: String, start: Int, end: Int) {
        // Ignored unless a pending highlight exists and the sentence is unchanged, so results for
        // older text are dropped.
        if (pendingHighlight == null || sentence != sentenceText) return
        // For a 10-character text, (3, 99) becomes (3, 10). Empty or inverted ranges are rejected
        // next.
        val safeEnd = end.coerceAtMost(sentenceText.length)
        if (start < 0 || start >= safeEnd) return
        pendingHighlight = Pair(start, safeEnd)
        render()
    }

    /** Resets any highlighted token (resolved or pending). */
    fun clearSelection() {
        // Nothing is highlighted, so the text is not re-rendered.
        if (selectedIndex == null && pendingHighlight == null) return
        selectedIndex = null
        pendingHighlight = null
        render()
    }

    /**
     * Highlights the token at [offset] in resolved-token mode without firing the token callback.
     */
    fun selectTokenAtOffset(offset: Int) {
        val index = tokenRanges.indexOfFirst { offset >= it.start && offset < it.end }
        if (index < 0) return
        selectedIndex = index
        pendingHighlight = null
        render()
    }

    /**
     * Highlights the local word at [offset] without firing the pending callback.
     * The next regular tap (or [clearSelection]) replaces it.
     */
    fun highlightLocalWordAtOffset(offset: Int) {
        val range = resolveLocalWordRange(sentenceText, offset) ?: return
        pendingHighlight = range
        selectedIndex = null
        render()
    }

    // ── Touch handling ───────────────────────────────────────────────────────────────────

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no matched tokens and no pending callback, default TextView handling applies. This
        // includes setTokenData when none of the tokens were found.
        if (tokenRanges.isEmpty() && onPendingClick == null) return super.onTouchEvent(event)
        return when (event.action) {
            // Consuming DOWN is what makes this view receive the matching UP.
            MotionEvent.ACTION_DOWN -> true
            MotionEvent.ACTION_UP -> {
                // Before the first layout pass there is no Layout, so the tap is consumed and
                // ignored.
                val l = layout ?: return true
                // Converts to layout coordinates. Total padding includes compound drawables, and
                // scroll is added back.
                val x = event.x - totalPaddingLeft + scrollX
                val y = event.y - totalPaddingTop + scrollY
                // Only taps left of or above the text area are rejected. Taps past the right or
                // bottom edge are clamped by Layout to the nearest line and offset.
                if (x < 0 || y < 0) {
                    clearSelection()
                    return true
                }
                val line = l.getLineForVertical(y.toInt())
                val offset = l.getOffsetForHorizontal(line, x)

                // Token mode wins whenever at least one range exists.
                if (tokenRanges.isNotEmpty()) {
                    handleTokenTap(offset)
                } else {
                    handlePendingTap(offset)
                }
                true
            }
            else -> super.onTouchEvent(event)
        }
    }

    private fun handlePendingTap(offset: Int) {
        val range = resolveLocalWordRange(sentenceText, offset)
        // Taps on whitespace or punctuation clear any highlight and fire no callback.
        if (range == null) {
            clearSelection()
            return
        }
        pendingHighlight = range
        selectedIndex = null
        render()
        // Runs after render, so the highlight is already visible. It receives the raw tap offset,
        // not the word start.
        onPendingClick?.invoke(offset)
    }

    private fun handleTokenTap(offset: Int) {
        val index = tokenRanges.indexOfFirst { offset >= it.start && offset < it.end }
        if (index >= 0) {
            selectedIndex = index
            pendingHighlight = null
            render()
            val range = tokenRanges[index]
            // Passes the tap offset, not range.start.
            onTokenClick?.invoke(range.token, offset)
        } else {
            clearSelection()
        }
    }

    // ── Rendering ────────────────────────────────────────────────────────────────────────

    private fun render() {
        // A new SpannableString each time drops any previous highlight span.
        val ss = SpannableString(sentenceText)

        // Highlight the selected token if any, else the pending local-word range.
        val tokenRange = selectedIndex?.let { idx ->
            tokenRanges.getOrNull(idx)?.let { Pair(it.start, it.end) }
        } ?: pendingHighlight

        if (tokenRange != null) {
            val (a, b) = tokenRange
            // Guards against a range that no longer fits sentenceText.
            if (a in 0..sentenceText.length && a <= b && b <= sentenceText.length) {
                ss.setSpan(BackgroundColorSpan(tokenHighlightColor), a, b, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        text = ss
    }

    // ── Helpers ──────────────────────────────────────────────────────────────────────────

    private fun buildTokenRanges(sentence: String, tokens: List<String>): List<TokenRange> {
        return buildTokenRangesStatic(sentence, tokens)
    }

    companion object {

        /**
         * Compares single UTF-16 units, so only Basic Multilingual Plane code points match;
         * characters stored as surrogate pairs never count as spaceless.
         */
        private fun Char.isSpacelessScript(): Boolean {
            val charCode = code
            return charCode in 0x3400..0x4DBF || // CJK ext-A
                    charCode in 0x4E00..0x9FFF || // CJK Unified
                    charCode in 0xF900..0xFAFF || // CJK Compat
                    charCode in 0x3040..0x309F || // Hiragana
                    charCode in 0x30A0..0x30FF || // Katakana
                    charCode in 0x3000..0x303F || // CJK punctuation
                    charCode in 0xFF00..0xFFEF    // Halfwidth / Fullwidth forms
        }

        /**
         * Returns the token from [tokens] whose range covers [offset] in [sentence], or null.
         * The first matching range wins.
         */
        fun resolveTokenAt(sentence: String, tokens: List<String>, offset: Int): String? {
            // Ranges are rebuilt on every call. The end index is exclusive.
            return buildTokenRangesStatic(sentence, tokens)
                .firstOrNull { offset in it.start until it.end }?.token
        }

        /** Locates each non-empty token sequentially in [sentence]; tokens not found are skipped. */
        fun buildTokenRangesStatic(sentence: String, tokens: List<String>): List<TokenRange> {
            val result = mutableListOf<TokenRange>()
            var searchFrom = 0
            for (token in tokens) {
                // An empty token would match at searchFrom as a zero-length range, so it is
                // skipped.
                if (token.isEmpty()) continue
                // The search starts after the previous match, so repeated tokens map to successive
                // occurrences. For "a b a" and ["a", "a"], the ranges are (0,1) and (4,5). A
                // missing token leaves searchFrom unchanged.
                val idx = sentence.indexOf(token, searchFrom)
                if (idx == -1) continue
                val end = idx + token.length
                result += TokenRange(token = token, start = idx, end = end)
                searchFrom = end
            }
            return result
        }

        /**
         * Finds the local-word substring containing [offset] in [sentence].
         * Uses whitespace + script-based boundary detection.
         */
        fun resolveLocalWordAt(sentence: String, offset: Int): String? {
            val range = resolveLocalWordRange(sentence, offset) ?: return null
            return sentence.substring(range.first, range.second)
        }

        /**
         * Resolves the [start, end) range of the local word at [offset] without slicing the string.
         */
        fun resolveLocalWordRange(sentence: String, offset: Int): Pair<Int, Int>? {
            if (sentence.isEmpty()) return null
            // The offset is clamped, so an offset equal to the length maps to the last character.
            // For "hi" and offset 2, the index used is 1 and the result is (0, 2).
            val safe = offset.coerceIn(0, sentence.lastIndex)
            val targetChar = sentence[safe]

            // Skip whitespace.
            if (targetChar.isWhitespace()) return null

            // Scripts without spaces (CJK / kana): a single letter or digit is the word.
            if (targetChar.isSpacelessScript()) {
                if (targetChar.isLetterOrDigit()) return Pair(safe, safe + 1)
                // CJK punctuation and full-width symbols resolve to no word.
                return null
            }

            // Space-delimited scripts (Latin, Cyrillic, etc.): expand to the word containing safe.
            var start = safe
            // The run spans every non-whitespace, non-spaceless character, punctuation included.
            // Trimming below then strips it: tapping inside "(don't)," gives the run "(don't),"
            // and the result "don't" (the inner apostrophe stays).
            while (start > 0 && !sentence[start - 1].isWhitespace() && !sentence[start - 1].isSpacelessScript()) {
                start--
            }
            var end = safe
            while (end < sentence.length && !sentence[end].isWhitespace() && !sentence[end].isSpacelessScript()) {
                end++
            }

            // Trim leading / trailing punctuation inside the run.
            while (start < end && !sentence[start].isLetterOrDigit()) start++
            while (end > start && !sentence[end - 1].isLetterOrDigit()) end--

            return if (start < end) {
                Pair(start, end)
            } else null
        }
    }
}
