package app.call

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.lorrizo.voca.cn.R

/** Looks of the pronunciation panel; DARK sits on the dark call screen. */
enum class PanelStyle(
    val dimAmount: Float,
    val panelBackgroundRes: Int,
    val textColorRes: Int,
    val dividerColorRes: Int,
    val emptyTextColorRes: Int,
    val pillBackgroundRes: Int,
    val wordBackgroundRes: Int,
    val wordPillBackgroundRes: Int,
) {
    DARK(
        0.5f,
        R.color.call_surface,
        R.color.call_text_primary,
        R.color.call_divider,
        R.color.call_text_secondary,
        R.drawable.bg_pron_retry,
        R.drawable.bg_prompt_box,
        R.drawable.bg_pron_word_retry,
    ),
}

/** Whose audio a pill plays. */
enum class Speaker { USER, STANDARD }

/** A pill of the panel: the sentence's or a word's, yours or the standard one. */
sealed interface PillKey {
    data class SentencePill(val speaker: Speaker) : PillKey

    data class WordPill(val wordIndex: Int, val speaker: Speaker) : PillKey
}

/** What a retry records again: the sentence ([SentenceSite]) or one word ([Word]). */
interface RetrySite

data object SentenceSite : RetrySite

enum class PillPlaybackState { IDLE, LOADING, PLAYING }

enum class PronunciationRetryState { IDLE, RECORDING, ANALYZING }

/** Spins an icon while [active]. */
class PronunciationIconAnimator(private val icon: ImageView) {
    var active = false
    private var animator: ObjectAnimator? = null

    fun start() {
        if (animator != null) return
        animator = ObjectAnimator.ofFloat(icon, View.ROTATION, 0f, 360f).apply {
            duration = 800
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }
    }

    fun stop() {
        animator?.cancel()
        animator = null
        icon.rotation = 0f
    }
}
