/*
 * Draws a gradient scrim along the bottom of the screen in its own dialog window, which takes no
 * focus and passes all touches through to the page below. The host supplies three pixel providers
 * through the setters: anchor offset, gradient base offset and plateau height. The host then calls
 * refreshPosition whenever these may have changed. refreshPosition reads the providers, sizes the
 * window and sets its y offset, installs the shader-backed background once, and fades the view in
 * on the first successful placement. onStart sets the initial window geometry and runs one
 * placement. onDestroyView clears the cached position so a recreated view starts hidden and fades
 * in again.
 */
package com.lorrizo.voca.module.avatar.call

import android.app.Dialog
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import app.avatar.call.BottomScrimShaderFactory
import app.systembar.StatusBarUtils
import app.window.WindowUtils
import com.lorrizo.voca.cn.R

/**
 * 页面底部的渐变阴影。以不可聚焦、不接收触摸的 Dialog 窗口贴在屏幕底部显示，
 * 窗口位置与高度由宿主提供的锚点决定（见 [refreshPosition]）。
 */
class AvatarBottomScrimDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Theme_Voca_CallBubble)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.let { window ->
            WindowUtils.setBackgroundColor(0, window)
        }
        // Neither the back key nor an outside tap can dismiss the scrim, so only the host removes
        // it.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.dialog_avatar_bottom_scrim, container, false)

    /**
     * 锚点偏移（px），由宿主 Fragment 传入；用作窗口的 y 偏移。未提供或 ≤ 0 时不定位。
     */
    private var anchorOffsetPxProvider: (() -> Int)? = null

    /**
     * 渐变基线偏移（px），由宿主 Fragment 传入；与 [SCRIM_ABOVE_PROMPT_DP] 相加得到窗口高度。默认 0。
     */
    private var gradientBaseOffsetPxProvider: (() -> Int)? = null

    /**
     * 渐变平台高度（px），交给 [BottomScrimShaderFactory] 使用。默认 0。
     */
    private var plateauHeightPxProvider: (() -> Int)? = null

    /** 上次定位时的锚点偏移与窗口高度；只在变化时重设窗口。 */
    private var positionedAnchorPx: Int = 0
    /**
     * A positionedAnchorPx of 0 means "not yet placed"; refreshPosition uses it to decide whether
     * to fade, and onViewCreated uses it to decide the starting alpha.
     */
    private var positionedAbovePx: Int = 0

    /**
     * 按宿主提供的锚点重新排布窗口：
     * - 高度 = 渐变基线偏移 + [SCRIM_ABOVE_PROMPT_DP]
     * - y 偏移 = 锚点偏移
     * 首次定位时淡入，之后只更新位置与尺寸。
     */
    fun refreshPosition() {
        val window = dialog?.window ?: return
        // A missing provider or a non-positive anchor counts as "not ready": the window keeps its
        // onStart geometry and stays transparent until a later call succeeds.
        val anchorY = anchorOffsetPxProvider?.invoke() ?: return
        if (anchorY <= 0) return
        val baseY = gradientBaseOffsetPxProvider?.invoke() ?: 0
        // Example: at density 2.75 the 120dp margin is 330px, so a base offset of 80px gives a
        // window height of 410px.
        val aboveGradient = (SCRIM_ABOVE_PROMPT_DP * resources.displayMetrics.density).toInt()
        val gradientH = baseY + aboveGradient
        // Repeated calls with the same anchor and height return here without touching the window
        // or the view.
        val moved = positionedAnchorPx != anchorY || positionedAbovePx != gradientH
        if (!moved) return
        val firstAnchor = positionedAnchorPx == 0      // 首次定位 → 淡入；之后只换尺寸/位置
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, gradientH)
        // Gravity is BOTTOM (set in onStart), so y is measured up from the bottom edge of the
        // screen.
        window.attributes = window.attributes.apply { y = anchorY }
        // The background is created only once per view; the lambda reads the plateau provider when
        // the shader is built, so later provider values apply without replacing the drawable.
        if (view?.background == null) {
            view?.let { host ->
                host.background = PaintDrawable().apply {
                    shape = RectShape()
                    paint.isDither = true
                    // 平台高度每次绘制时从宿主读取
                    shaderFactory = BottomScrimShaderFactory { plateauHeightPxProvider?.invoke() ?: 0 }
                }
            }
        }
        // The cache is updated even if the view is null, so the next call with the same values
        // does not reapply the layout.
        positionedAnchorPx = anchorY
        positionedAbovePx = gradientH
        val host = view ?: return
        if (firstAnchor) {
            fadeIn(host)
        } else {
            // Later moves only force the view to full opacity instead of replaying the fade.
            host.alpha = 1f
        }
    }

    fun setAnchorOffsetProvider(provider: () -> Int) {
        anchorOffsetPxProvider = provider
    }

    fun setGradientBaseOffsetProvider(provider: () -> Int) {
        gradientBaseOffsetPxProvider = provider
    }

    fun setPlateauHeightProvider(provider: () -> Int) {
        plateauHeightPxProvider = provider
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        window.setTitle(WINDOW_TITLE)
        StatusBarUtils.configure(window, false)
        // 初始高度；锚点就绪后由 [refreshPosition] 重算
        val height = (SCRIM_ABOVE_PROMPT_DP * resources.displayMetrics.density).toInt()
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height)
        window.attributes = window.attributes.apply { dimAmount = 0f }
        // 铺到屏幕范围内，不抢焦点、不接收触摸
        window.addFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        // setLayout above has just overwritten the height, so clearing the cached height makes
        // refreshPosition reapply it. positionedAnchorPx is kept, so a restart after an earlier
        // placement does not fade in again.
        positionedAbovePx = 0
        refreshPosition()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 尚未定位时先隐藏，等 [refreshPosition] 首次定位时再淡入
        if (positionedAnchorPx > 0) {
            view.alpha = 1f
        } else {
            view.alpha = 0f
        }
    }

    override fun onDestroyView() {
        // Resetting here means the next view starts at alpha 0 and fades in on its first
        // placement.
        positionedAnchorPx = 0
        positionedAbovePx = 0
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "AvatarBottomScrimDialogFragment"

        @JvmStatic
        fun findBottomScrimDialog(fm: androidx.fragment.app.FragmentManager): AvatarBottomScrimDialogFragment? =
            app.avatar.call.AvatarScrimUtils.findBottomScrimDialog(fm)
        private const val WINDOW_TITLE = "Voca/BottomScrim"
        /** 窗口在渐变基线之外额外占用的高度（dp）。 */
        private const val SCRIM_ABOVE_PROMPT_DP = 120f
        /** 首次定位时淡入的时长，毫秒。 */
        private const val FADE_IN_MS = 220L
        private const val SEAM_ALPHA = 0.65f

        private fun fadeIn(view: View) {
            // Alpha is forced to 0 first, so the animation always runs from fully transparent.
            view.alpha = 0f
            view.animate().alpha(1f).setDuration(FADE_IN_MS).start()
        }
    }
}
