/*
 * The speech bubble of a call: one sentence in a rounded translucent box that scrolls past its
 * maximum height. A user sentence shows at once; an AI sentence types itself out, and a repeat
 * call with the same responseId and a longer text (a reply still streaming in) keeps typing from
 * where it stands. Shown sentences are tappable: a tap highlights the word under the finger and
 * reports (word, sentence) through onWordTap; the host can then widen the highlight with
 * highlightTokenRange.
 */
package com.lorrizo.voca.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import com.lorrizo.helper.utils.Logger

class CallBubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    var onWordTap: ((surface: String, sentence: String) -> Unit)? = null

    private val density = resources.displayMetrics.density
    private val scroll = MaxHeightScrollView(context)
    private val textView = ClickableTokenTextView(context)
    private var typing: ValueAnimator? = null
    private var responseId: String? = null
    private var typedLength = 0

    init {
        background = GradientDrawable().apply {
            cornerRadius = 20 * density
            setColor(0xCC1F1B24.toInt())
        }
        val pad = (16 * density).toInt()
        setPadding(pad, pad / 2, pad, pad / 2)
        textView.setTextColor(Color.WHITE)
        textView.textSize = 17f
        textView.tokenHighlightColor = 0x665B8CFF
        scroll.maxHeightPx = (160 * density).toInt()
        scroll.addView(textView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(scroll, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        visibility = GONE
    }

    fun showUser(text: String) {
        stopTyping()
        responseId = null
        showSentence(text)
    }

    fun showAi(fullText: String, responseId: String) {
        // Continues a streaming reply; anything else starts typing from the first character.
        val from = if (responseId == this.responseId && typedLength <= fullText.length) typedLength else 0
        stopTyping()
        this.responseId = responseId
        visibility = VISIBLE
        val animator = ValueAnimator.ofInt(from, fullText.length)
        typing = animator
        animator.duration = (fullText.length - from) * TYPE_MS_PER_CHAR
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener {
            typedLength = it.animatedValue as Int
            textView.text = fullText.substring(0, typedLength)
            // At the end the sentence becomes tappable.
            if (typedLength == fullText.length && typing === animator) {
                typing = null
                showSentence(fullText)
            }
        }
        animator.start()
    }

    fun showAiInstant(fullText: String, responseId: String) {
        stopTyping()
        this.responseId = responseId
        typedLength = fullText.length
        showSentence(fullText)
    }

    fun hide() {
        stopTyping()
        visibility = GONE
    }

    /** Widens the highlight of a tapped word in sentence to [start, end). */
    fun highlightTokenRange(sentence: String, start: Int, end: Int) {
        textView.expandPendingHighlight(sentence, start, end)
    }

    fun clearTokenSelection() {
        textView.clearSelection()
    }

    private fun showSentence(sentence: String) {
        textView.setPendingClickable(sentence) { offset -> forwardSentenceCallbackA(this, sentence, offset) }
        visibility = VISIBLE
        scroll.post { alignTextGravity(scroll, textView) }
        post { logLayoutProbe(this, "show") }
    }

    private fun stopTyping() {
        typing?.let { typing = null; it.cancel() }
    }

    companion object {
        private const val TYPE_MS_PER_CHAR = 35L

        /** Reports the word at the tapped offset of sentence; a tap between words reports nothing. */
        @JvmStatic
        fun forwardSentenceCallbackA(bubble: CallBubbleView, sentence: String, offset: Int?) {
            val word = ClickableTokenTextView.resolveLocalWordAt(sentence, offset ?: return) ?: return
            bubble.onWordTap?.invoke(word, sentence)
        }

        /** One line is centred, more lines start at the left; the last line is scrolled into view. */
        @JvmStatic
        fun alignTextGravity(scroll: MaxHeightScrollView, text: TextView) {
            text.gravity = if (text.lineCount > 1) Gravity.START else Gravity.CENTER_HORIZONTAL
            scroll.scrollTo(0, (text.height - scroll.height).coerceAtLeast(0))
        }

        @JvmStatic
        fun logLayoutProbe(frame: FrameLayout, stage: String) {
            Logger.d("BubbleProbe", "$stage: ${frame.width}x${frame.height} shown=${frame.isShown}")
        }
    }
}
