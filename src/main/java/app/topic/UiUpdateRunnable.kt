package app.topic

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.lorrizo.voca.widgets.AudioWaveformView

/**
 * 錄音／UI：音量條、波形電平、文字水平位置等分支的 Runnable。
 */
class UiUpdateRunnable(
    val target: Any,
    val level: Float,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            // Kind 0 expects the recorder listener of a TopicChatActivity. Any other target throws
            // ClassCastException.
            0 -> (target as RecorderListener).activity
                .binding.viewAudioWave.setAudioLevel(level)
            1 -> AudioWaveformView.applyAudioLevel(target as AudioWaveformView, level)
            else -> {
                // 讓文字中心對齊 level，並限制在父 View 寬度內
                val tv = target as AppCompatTextView
                val parentWidth = (tv.parent as View).width
                val tvWidth = tv.width.toFloat()
                // Here level is an x position in pixels. For level 100 and a 40 px wide text,
                // translationX is 80.
                tv.translationX = (level - tvWidth / 2f).coerceIn(0f, parentWidth - tvWidth)
            }
        }
    }
}
