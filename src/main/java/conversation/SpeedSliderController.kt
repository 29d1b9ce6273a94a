/*
 * Holds the current speed and lays out the tick views and the label over the seek bar. Every
 * position comes from measured widths, so each step bails out and retries via post until sizes are
 * known.
 */
package conversation

import android.view.View
import com.lorrizo.voca.databinding.ViewSpeedSliderBinding
import com.lorrizo.voca.model.conversation.ConversationSpeed

/**
 * 语速 Slider: 刻度按 seekBar 轨道等距排布,标签跟随当前档位.
 *
 * 关键技术注意:
 * - 刻度位置通过 .setX(...) 设置
 * - 初次布局时宽度可能为 0,需要 post 兜底 + OnLayoutChangeListener
 */
class SpeedSliderController(val binding: ViewSpeedSliderBinding) {
    var speed: ConversationSpeed = ConversationSpeed.X1_0

    init {
        binding.seekSpeed.setOnSeekBarChangeListener(SpeedSeekBarListener(this))
        // Any layout change of the seek bar reschedules tick placement, since every tick x derives
        // from its width.
        binding.seekSpeed.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            binding.seekSpeed.post { positionTicks() }
        }
        binding.seekSpeed.post { positionTicks() }
    }

    /** 把每个刻度的中心对齐到对应档位的 x,并限制在容器内;刻度尚未测量时延后重试.  */
    fun positionTicks() {
        val container = binding.layoutTicks
        val w = container.width
        if (w <= 0) return

        for (i in 0 until container.childCount) {
            val tick = container.getChildAt(i)
            // A zero-width tick ends this pass and retries later, leaving the remaining ticks
            // unplaced until then.
            if (tick.width == 0) {
                tick.post { positionTicks() }
                return
            }
            // Example: tickX 200 and tick width 40 give x 180, clamped to 0..w-40 so edge ticks
            // stay inside the container.
            tick.x = (tickX(i) - tick.width / 2f).coerceIn(0f, (w - tick.width).toFloat())
        }
        updateLabel()
    }

    /** 第 index 档在 seekBar 坐标系下的中心 x (像素); 轨道宽度未知时返回 0.  */
    fun tickX(index: Int): Float {
        val seekBar = binding.seekSpeed
        val trackW = seekBar.width - seekBar.paddingStart - seekBar.paddingEnd
        if (trackW <= 0) return 0f
        // Example: width 500, 20px padding on each side, max 4, index 1 gives 20 + 460 * 0.25 =
        // 135.
        return seekBar.paddingStart + trackW * (index.toFloat() / seekBar.max)
    }

    /** 更新标签文本, 并在标签布局完成后把它对齐到当前档位.  */
    fun updateLabel() {
        val label = binding.tvSpeedLabel
        label.setText(speed.labelRes)
        val x = tickX(binding.seekSpeed.progress)
        // Skips positioning while tickX returns 0 for an unknown track width.
        if (x <= 0f) return
        // Posted so label.width reflects the new text before centering, then clamped within the
        // parent's width.
        label.post { label.x = (x - label.width / 2f).coerceIn(0f, (label.parent as View).width.toFloat() - label.width) }
    }
}
