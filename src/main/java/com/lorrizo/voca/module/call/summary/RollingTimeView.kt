/*
 * Horizontal row of digit slots that animates from currentText to targetText, moving only the
 * positions whose characters differ. Each DigitColumn slot supplies an old and a new view, and
 * startRoll gives every changed slot its own animator set: the old view slides down and fades out
 * while the new one drops in from above and fades in. Start times are staggered by index. Before
 * calling startRoll, digitSlots, currentText and targetText must be filled, and both strings must
 * be at least as long as digitSlots, because each slot index is read from both. If the view has
 * not been laid out yet, the start is deferred.
 */
package com.lorrizo.voca.module.call.summary

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import app.call.summary.DigitColumn

/**
 * 只有字符发生变化的位置才滚动
 *
 * 动画效果:
 *   上一个数字从原位置向下滑动并淡出
 *   下一个数字从上方滑入原位置并淡入
 */
class RollingTimeView : LinearLayout {

    var textSizeSp = 38f
    var digitSpacingDp = 20f

    companion object {
        const val defaultCount = 0

    }
    var clipHeightDp = 48f

    /** 数字滚动动画时长 (ms) */
    var rollDuration = 800L
    /** 每位数字滚动开始的延迟递增 (ms) */
    var rollStagger = 150L
    /** 第一位数字开始滚动的延迟 (ms) */
    var rollStartDelay = 800L

    /**
     * Density comes from the system resources, not from this view's context; dp values are
     * multiplied by it to get pixels.
     */
    internal val displayDensity = Resources.getSystem().displayMetrics.density

    /** 数字槽位 */
    internal val digitSlots = ArrayList<DigitColumn>()

    /** 当前显示文本 */
    internal var currentText = ""
    internal var targetText = ""

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * Text size is read from textSizeSp when the view is created, so changing textSizeSp later
     * leaves existing digit views unchanged.
     */
    internal fun createDigitView(c: Char): TextView {
       return TextView(context).apply {
            text = c.toString()
            setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp)
            setTextColor(Color.WHITE)
            typeface = Typeface.DEFAULT_BOLD
            includeFontPadding = false
            gravity = Gravity.CENTER
        }
    }

    /**
     * 启动数字滚动动画
     * 上一个数字向下滑出，下一个数字从上方滑入
     */
    internal fun startRoll() {
        if (digitSlots.isEmpty()) return
        // Before the first layout, the call is posted back to the view's queue and retried once a
        // layout pass has run.
        if (!isLaidOut) {
            post { startRoll() }
            return
        }

        // Slide distance in pixels, for example 48 dp × 3.0 density = 144 px; old views move from
        // 0 to +144 and new views from −144 to 0.
        val travelPx = clipHeightDp * displayDensity
        val animators = ArrayList<Animator>()

        digitSlots.forEachIndexed { i, slot ->
            if (currentText[i] == targetText[i]) return@forEachIndexed

            // Delay grows with the slot index, not with the number of changed slots: slot 2 starts
            // at 800 + 2 × 150 = 1100 ms even when slots 0 and 1 do not change.
            val delay = rollStartDelay + i * rollStagger

            // 上一个数字: 从中心位置向下滑动出去，同时淡出
            val outTranslate = ObjectAnimator.ofFloat(slot.old, TRANSLATION_Y, 0f, travelPx)
            val outAlpha = ObjectAnimator.ofFloat(slot.old, ALPHA, 1f, 0f)

            // 下一个数字: 从上方滑入到中心，同时淡入
            val inTranslate = ObjectAnimator.ofFloat(slot.new, TRANSLATION_Y, -travelPx, 0f)
            val inAlpha = ObjectAnimator.ofFloat(slot.new, ALPHA, 0f, 1f)

            val anim = AnimatorSet().apply {
                playTogether(outTranslate, outAlpha, inTranslate, inAlpha)
                duration = rollDuration
                interpolator = DecelerateInterpolator()
                startDelay = delay
            }
            animators.add(anim)
        }

        // When every character already matches, no set is built or started.
        if (animators.isNotEmpty()) {
            AnimatorSet().apply {
                playTogether(animators)
                start()
            }
        }
    }
}
