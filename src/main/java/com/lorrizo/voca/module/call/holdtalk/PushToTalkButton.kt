/*
 * Draws a round hold-to-talk button from layers built in code: a pulse halo, a tinted circle, a
 * centred icon and a spinner. It turns touches on that circle into press, drag, release and cancel
 * callbacks. The host drives the look by assigning state, and the setter recolours the circle and
 * halo, swaps the icon or spinner, sets alpha, and starts or stops one shared ValueAnimator. A
 * gesture is accepted only when it begins inside the circle in NORMAL. After that the holding
 * flag, not state, decides whether move, up and cancel events are reported, so the host may switch
 * to ACTIVE or CANCEL mid-press without ending the gesture.
 */
package com.lorrizo.voca.module.call.holdtalk

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import app.call.control.PushToTalkListener
import app.call.control.PushToTalkScaleListener
import app.call.control.PushToTalkState
import com.lorrizo.voca.`R$styleable` as styleable
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.widgets.ArcSpinnerView

/**
 * 对讲（hold-to-talk）按钮。
 *
 * 交互：按住 -> 录音；松开 -> 发送；按住时的上下拖动位移回传给宿主，由宿主判定是否取消。
 *
 * 视觉（由 [state] 区分）：
 *  - NORMAL：圆底 + 按住图标
 *  - ACTIVE：同 NORMAL + 光晕循环向外扩散
 *  - CANCEL：圆底与光晕变为取消色，图标由「按住」变「关闭(叉)」
 *  - LOADING：圆心替换为加载转圈
 *  - IDLE：同 NORMAL，按钮半透明
 */
class PushToTalkButton(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs) {

    /** 按下、拖动、松开、取消的手势回调 */
    var touchListener: PushToTalkListener? = null

    /**
     * The running halo animator, or null when none runs; startPulse treats null as "not running"
     * and stopPulse clears it.
     */
    private var pulseAnimator: ValueAnimator? = null
    private var downRawY = 0f // 按下时手指的 raw Y，用于计算拖动位移
    private var holding = false // 当前手势是否按在按钮上

    // ── 状态参数（由自定义属性驱动）──
    private val normalColor: Int
    private val cancelColor: Int
    private val pulseColor: Int
    private val normalScale: Float
    private val cancelScale: Float
    /**
     * Applied only in the IDLE branch of the state setter; the default of 0.40 leaves the button
     * at 40 percent opacity.
     */
    private val idleAlpha: Float
    /**
     * Peak halo scale; startPulse passes pulseScale minus 1 as the span, so the default of 1.3
     * gives a span of 0.3.
     */
    private val pulseScale: Float

    // 光晕动画的基准缩放，随状态切换
    internal var currentScale: Float

    // ── 光晕（半透明 + 缩放渐隐）──
    internal val pulseView: View

    // ── 圆底（用代码 GradientDrawable 着色）──
    private val circleDrawable: GradientDrawable
    private val iconView: AppCompatImageView

    // ── 加载转圈（替换圆心中央）──
    private val spinnerView: ArcSpinnerView

    /**
     * 当前态；切换时更新圆底颜色、图标与光晕动画。
     */
    var state: PushToTalkState = PushToTalkState.NORMAL
        set(value) {
            // Reassigning the current state returns here and redraws nothing. The initial NORMAL
            // look therefore comes from init, not from this setter.
            if (field == value) return
            field = value
            when (value) {
                PushToTalkState.NORMAL -> {
                    alpha = 1f
                    circleDrawable.setColor(normalColor)
                    iconView.setImageResource(R.drawable.ic_hold_voice_line)
                    iconView.visibility = VISIBLE
                    spinnerView.visibility = GONE
                    stopPulse()
                }
                PushToTalkState.ACTIVE -> {
                    alpha = 1f
                    circleDrawable.setColor(normalColor)
                    (pulseView.background as? GradientDrawable)?.setColor(pulseColor)
                    // 光晕以正常态缩放为基准
                    currentScale = normalScale
                    iconView.setImageResource(R.drawable.ic_hold_voice_line)
                    iconView.visibility = VISIBLE
                    spinnerView.visibility = GONE
                    // startPulse does nothing while an animator already runs, so moving between
                    // ACTIVE and CANCEL keeps one animation going and changes only its colour and
                    // currentScale.
                    startPulse()
                }
                PushToTalkState.CANCEL -> {
                    alpha = 1f
                    circleDrawable.setColor(cancelColor)
                    (pulseView.background as? GradientDrawable)?.setColor(cancelColor)
                    // 光晕以取消态缩放为基准
                    currentScale = cancelScale
                    iconView.setImageResource(R.drawable.ic_close_white)
                    iconView.visibility = VISIBLE
                    spinnerView.visibility = GONE
                    startPulse()
                }
                PushToTalkState.LOADING -> {
                    alpha = 1f
                    circleDrawable.setColor(normalColor)
                    // LOADING hides the icon without changing its image; every other branch sets
                    // the image again before showing it.
                    iconView.visibility = GONE
                    spinnerView.visibility = VISIBLE
                    stopPulse()
                }
                PushToTalkState.IDLE -> {
                    // IDLE is the only state that dims the whole button, and every other branch
                    // restores alpha to 1.
                    alpha = idleAlpha
                    circleDrawable.setColor(normalColor)
                    iconView.setImageResource(R.drawable.ic_hold_voice_line)
                    iconView.visibility = VISIBLE
                    spinnerView.visibility = GONE
                    stopPulse()
                }
            }
        }

    init {
        // 读取自定义属性，未配置时使用默认颜色与比例
        val array = context.obtainStyledAttributes(attrs, styleable.septIds)
        // The vals are assigned inside try so the TypedArray is recycled even if a read throws.
        // cancelScale defaults to normalScale and pulseColor to normalColor, so leaving those
        // attributes out makes cancel and pulse match the normal look.
        try {
            normalColor = array.getColor(3, context.getColor(R.color.color_blue_normal))
            cancelColor = array.getColor(0, context.getColor(R.color.hold_cancel_red))
            pulseColor = array.getColor(5, normalColor)
            normalScale = array.getFloat(4, 0.60f)
            cancelScale = array.getFloat(1, normalScale)
            idleAlpha = array.getFloat(2, 0.40f)
            pulseScale = array.getFloat(6, 1.3f)
        } finally {
            array.recycle()
        }
        // The halo's scale base starts at normalScale and changes only in the ACTIVE and CANCEL
        // branches of the state setter.
        currentScale = normalScale

        // 光晕用代码 GradientDrawable 着色
        pulseView = View(context).apply {
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(pulseColor)
            }
            // The halo starts fully transparent, so nothing shows until the pulse runs; stopPulse
            // returns it to this.
            alpha = 0f
        }

        // 圆底用代码着色成圆形
        circleDrawable = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(normalColor)
        }
        val circleView = View(context).apply {
            background = circleDrawable
        }
        iconView = AppCompatImageView(context, null).apply {
            setImageResource(R.drawable.ic_hold_voice_line)
        }
        spinnerView = ArcSpinnerView(context).apply { visibility = GONE }

        // 光晕与圆底 76dp，图标与转圈 35dp，均居中
        val normalPx = (76f * resources.displayMetrics.density).toInt()
        val iconPx = (35f * resources.displayMetrics.density).toInt()
        // Children are drawn in the order they are added, so the halo sits beneath the circle and
        // the icon and spinner sit above it.
        addView(pulseView, LayoutParams(normalPx, normalPx, Gravity.CENTER))
        addView(circleView, LayoutParams(normalPx, normalPx, Gravity.CENTER))
        addView(
            iconView,
            LayoutParams(iconPx, iconPx, Gravity.CENTER)
        )
        addView(spinnerView, LayoutParams(iconPx, iconPx, Gravity.CENTER))
    }

    // ── 光晕动画 ───────────────────────────────────────────────────────────

    /**
     * 启动光晕循环扩散动画；已在运行则忽略。
     */
    private fun startPulse() {
        if (pulseAnimator != null) return
        val span = pulseScale - 1f  // 光晕向外扩出的幅度
        // Runs from 0 to 1 linearly every 1400 ms and repeats forever. The update listener
        // receives this view and the span, and the animation ends only through stopPulse.
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1400
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener(PushToTalkScaleListener(this@PushToTalkButton, span))
        }
        animator.start()
        pulseAnimator = animator
    }

    /** 停止光晕动画，并将光晕复位为透明、原始大小。 */
    private fun stopPulse() {
        // Resetting alpha and scale here leaves the halo invisible at its base size, whatever
        // frame the animation had reached.
        pulseAnimator?.cancel()
        pulseAnimator = null
        pulseView.alpha = 0f
        pulseView.scaleX = 1f
        pulseView.scaleY = 1f
    }

    override fun onDetachedFromWindow() {
        // Stops the infinite animator when the view leaves the window but leaves state as it was.
        // A later ACTIVE assignment therefore returns early at the setter's equality check.
        stopPulse()
        super.onDetachedFromWindow()
    }

    // ── 触摸：按下 / 拖动 / 松开 / 取消 ───────────────────────────
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // Returning false from ACTION_DOWN means this view receives no further events of that
            // gesture.
            MotionEvent.ACTION_DOWN -> {
                // 仅正常态响应按下
                if (state != PushToTalkState.NORMAL) return false
                // 判定手指是否落在圆形区域内
                val touchX = event.x
                val touchY = event.y
                // The hit radius is half the 76 dp circle, measured from the view's centre (114 px
                // at density 3). Touches in the view's corners outside the circle are refused.
                val radius = (76f * resources.displayMetrics.density).toInt() / 2f
                val dx = touchX - width / 2f
                val dy = touchY - height / 2f
                if (dx * dx + dy * dy > radius * radius) return false
                // holding is set only after the hit test passes, and it gates the MOVE, UP and
                // CANCEL branches below.
                holding = true
                downRawY = event.rawY
                performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                touchListener?.onPressStart()
            }
            MotionEvent.ACTION_UP -> {
                if (!holding) return false
                holding = false
                performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                touchListener?.onRelease()
            }
            MotionEvent.ACTION_MOVE -> {
                // For example, a press at rawY 1000 and a move to 850 reports -150, so upward
                // drags give negative values.
                if (!holding) return false
                // 报「相对按下点的纵向位移」给宿主，由宿主自行判定边界
                touchListener?.onDrag(event.rawY - downRawY)
            }
            // A system cancel clears holding and reports onCancel; unlike press and release, it
            // gives no haptic feedback.
            MotionEvent.ACTION_CANCEL -> {
                if (!holding) return false
                holding = false
                touchListener?.onCancel()
            }
            else -> return super.onTouchEvent(event)
        }
        // Every handled action falls through to here and consumes the event.
        return true
    }
}
