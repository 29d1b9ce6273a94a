/*
 * Runs a six-step, full-screen tutorial over three mock chat messages, moving one step per tap and
 * closing itself after the last step before calling onCompleted. onViewCreated fills the mock
 * messages and hooks taps to advanceStep. After the first layout pass it reads the host's anchors,
 * positions the mock chat and enters step 0. renderStep dims the messages and changes the keyword
 * highlight and hidden bar. It also sets the tooltip text and the spotlight, then hands placement
 * to placeUnderWord, placeUnderView or place. Those methods wait for a post or a layout pass and
 * convert window or screen coordinates into coordinates local to root. The host should call
 * setAnchorsProvider before the view is laid out; without anchors the mock chat falls back to two
 * thirds of the root height, and steps 4 and 5 get no tooltip position.
 */
package com.lorrizo.voca.module.avatar.call

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.doOnLayout
import androidx.fragment.app.DialogFragment
import app.avatar.call.Anchors
import app.avatar.call.GuideDialogKeyListener
import app.systembar.StatusBarUtils
import app.window.WindowUtils
import com.lorrizo.voca.cn.R

/**
 * 通话页的交互引导：全屏 Dialog 上展示几条示例消息，逐步用提示框指向各个目标，
 * 点击任意处进入下一步，走完全部步骤后关闭并回调 [onCompleted]。
 *
 * 目标坐标通过 locationInWindow / locationOnScreen 减去 root 的原点换算成 root 本地坐标。
 */
class AvatarCallGuideDialogFragment : DialogFragment() {

    /** 宿主页面上各目标的屏幕坐标，由 [anchorsProvider] 提供 */
    private var anchors: Anchors? = null
    /** 引导走完后的回调 */
    var onCompleted: (() -> Unit)? = null
    /** 由宿主 fragment 提供当前的目标坐标 */
    private var anchorsProvider: (() -> Anchors?)? = null

    /**
     * 当前步骤（0 until [STEP_COUNT]），-1 表示尚未开始。点击推进到下一步；越过末步
     * dismiss 并回调 [onCompleted]。
     */
    private var currentStep = -1

    /** 整个 Dialog 的根 View */
    @JvmField var root: View? = null

    /** root 在屏幕上的原点，换算坐标时复用 */
    private val rootOrigin = IntArray(2)
    /**
     * The root origin is read again on every call, so the result follows root if it moves; if root
     * is null, the last stored origin is reused.
     */
    private fun localX(screenX: Int): Float {
        root?.getLocationOnScreen(rootOrigin)
        return (screenX - rootOrigin[0]).toFloat()
    }
    /**
     * Example: root on screen at y=80 and a target at screen y=1500 give a local y of 1420.
     */
    fun localY(screenY: Int): Float {
        root?.getLocationOnScreen(rootOrigin)
        return (screenY - rootOrigin[1]).toFloat()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Theme_Voca_CallBubble)
        // 不允许 cancel：引导只能走完全部步骤后关闭
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.let { window ->
            WindowUtils.setBackgroundColor(0, window)
        }
        // Together with isCancelable = false in onCreate, an outside tap never closes the dialog;
        // only advanceStep past the last step does.
        dialog.setCanceledOnTouchOutside(false)
        // 吞掉返回键，引导无法中途退出
        dialog.setOnKeyListener(GuideDialogKeyListener())
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.dialog_avatar_call_guide, container, false)

    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        StatusBarUtils.configure(window, false)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        // 遮罩由 [GuideSpotlightView] 自绘，系统 dim 置 0
        window.attributes = window.attributes.apply { dimAmount = 0f }
        // The window is laid out over the full screen, so it can cover the status bar area; all
        // target coordinates are made relative to root for this reason.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The posted and layout callbacks below read root and return early once onDestroyView has
        // cleared it.
        root = view
        bindMockMessages(view)
        view.setOnClickListener { advanceStep() }
        // 布局完成后读取目标坐标、摆放 mockChat，并进入第一步
        view.doOnLayout {
            anchors = anchorsProvider?.invoke()
            layoutMockChat()
            // The first step is entered only if none has started, so a later layout pass does not
            // restart the tutorial or skip a step.
            if (currentStep < 0) advanceStep()
        }
    }

    override fun onDestroyView() {
        root = null
        super.onDestroyView()
    }

    fun setAnchorsProvider(provider: () -> Anchors?) {
        anchorsProvider = provider
    }

    /**
     * 进到下一步；越过末步自动 dismiss 并回调 [onCompleted]。
     */
    fun advanceStep() {
        // Pre-increment: the first call moves -1 to 0, the sixth renders step 5, and the seventh
        // reaches STEP_COUNT, dismisses the dialog and then invokes onCompleted.
        if (++currentStep >= STEP_COUNT) {
            // The allowing-state-loss variant lets a tap dismiss the dialog even after the host's
            // state has been saved.
            dismissAllowingStateLoss()
            onCompleted?.invoke()
            return
        }
        renderStep()
    }

    /**
     * 填充三条示例消息：AI#1 / 用户 / AI#2。只在 onViewCreated 调用一次。
     */
    private fun bindMockMessages(view: View) {
        // Each mock item is expected to contain the message, icon-row, translation and hidden-bar
        // children looked up below.
        val ai1 = view.findViewById<View>(R.id.mockAi1)
        val user = view.findViewById<View>(R.id.mockUser)
        val ai2 = view.findViewById<View>(R.id.mockAi2)

        ai1.findViewById<TextView>(R.id.tvMessage).text =
            getString(R.string.guide_mock_msg_1)
        ai1.findViewById<View>(R.id.iconRowAi).visibility = View.VISIBLE
        ai1.findViewById<View>(R.id.vTranslationDivider).visibility = View.GONE
        ai1.findViewById<View>(R.id.tvTranslation).visibility = View.GONE
        ai1.findViewById<View>(R.id.vHiddenBar).visibility = View.GONE

        // 用户消息：隐藏纠错面板，只显示语法建议图标
        user.findViewById<TextView>(R.id.tvMessage).text =
            getString(R.string.guide_mock_msg_2)
        user.findViewById<View>(R.id.layoutCorrectionPanel).visibility = View.GONE
        user.findViewById<ImageView>(R.id.ivState).apply {
            setImageResource(R.drawable.ic_avatar_grammar_suggest)
            visibility = View.VISIBLE
        }

        ai2.findViewById<TextView>(R.id.tvMessage).text =
            getString(R.string.guide_mock_msg_3)
        ai2.findViewById<View>(R.id.iconRowAi).visibility = View.VISIBLE
        // Only AI#2 shows a translation; it is the bubble whose translate button step 2 points at.
        ai2.findViewById<View>(R.id.vTranslationDivider).visibility = View.VISIBLE
        ai2.findViewById<TextView>(R.id.tvTranslation).apply {
            text = getString(R.string.guide_mock_msg_3_translation)
            visibility = View.VISIBLE
        }
        ai2.findViewById<View>(R.id.vHiddenBar).visibility = View.GONE
    }

    /** 隐藏模式下用遮挡条替代消息文字，遮挡条宽度与文字一致。 */
    private fun applyHiddenBar(ai2: View, hidden: Boolean) {
        val message = ai2.findViewById<TextView>(R.id.tvMessage)
        val hiddenBar = ai2.findViewById<View>(R.id.vHiddenBar)
        // INVISIBLE rather than GONE keeps the message's measured width, so the bar can copy it.
        message.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
        hiddenBar.visibility = if (hidden) View.VISIBLE else View.GONE
        // Before the message has been measured its width is 0, and the bar keeps whatever width
        // its layout params already have.
        if (hidden && message.width > 0) {
            val lp = hiddenBar.layoutParams
            if (lp.width != message.width) {
                lp.width = message.width
                hiddenBar.layoutParams = lp
            }
        }
    }

    /** 高亮 AI#2 消息中的 [KEYWORD]。 */
    private fun applyWordHighlight(tv: TextView, highlight: Boolean) {
        // The text is rebuilt from the string resource on each call, so turning the highlight off
        // drops the earlier span.
        val message = getString(R.string.guide_mock_msg_3)
        if (!highlight) {
            tv.text = message
            return
        }
        val index = message.indexOf(KEYWORD)
        // If the keyword does not appear in the string, the message is shown plain and no
        // highlight is applied.
        if (index < 0) {
            tv.text = message
            return
        }
        val spannable = SpannableString(message)
        spannable.setSpan(
            BackgroundColorSpan(HIGHLIGHT_COLOR),
            index,
            index + KEYWORD.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        tv.text = spannable
    }

    /**
     * 把 mockChat 的底边放到 [Anchors.listBottomY]；没有锚点时放到 root 高度的 2/3 处。
     */
    fun layoutMockChat() {
        val r = root ?: return
        val chat = r.findViewById<View>(R.id.mockChat) ?: return
        // This waits for mockChat to be measured, because its height is needed to align its bottom
        // edge.
        chat.doOnLayout {
            val anchors = anchors
            // Example: listBottomY 1500 with root at y=80 and a chat height of 600 gives top 820.
            // Without anchors and a root height of 1800 it gives 1200 - 600 = 600. Negative values
            // are clamped to 0 so the chat's top stays inside root.
            val top = (if (anchors != null) localY(anchors.listBottomY) else r.height * 2f / 3f) - it.height
            it.y = top.coerceAtLeast(0f)
        }
    }

    private fun renderStep() {
        val r = root ?: return
        val ai1 = r.findViewById<View>(R.id.mockAi1)
        val user = r.findViewById<View>(R.id.mockUser)
        val ai2 = r.findViewById<View>(R.id.mockAi2)
        val scrim = r.findViewById<GuideSpotlightView>(R.id.guideScrim)
        val tooltip = r.findViewById<View>(R.id.tooltip)
        val tooltipText = r.findViewById<TextView>(R.id.tvTooltip)
        val arrowUp = r.findViewById<View>(R.id.ivArrowUp)
        val arrowDown = r.findViewById<View>(R.id.ivArrowDown)
        // 步骤 0..3 指向 AI#2 气泡，之后指向宿主页面上的目标
        val onMockAi2 = currentStep <= 3
        ai1.alpha = DIM_ALPHA
        user.alpha = DIM_ALPHA
        ai2.alpha = if (onMockAi2) 1f else DIM_ALPHA
        // Only step 3 shows the hidden bar and only step 0 highlights the keyword, so moving
        // between steps undoes the previous step's change.
        applyHiddenBar(ai2, currentStep == 3)
        applyWordHighlight(ai2.findViewById(R.id.tvMessage), currentStep == 0)
        tooltipText.setText(
            when (currentStep) {
                0 -> R.string.guide_tap_word
                1 -> R.string.guide_tap_sound
                2 -> R.string.guide_tap_translate
                3 -> R.string.guide_tap_hide
                4 -> R.string.guide_tap_prompt
                else -> R.string.guide_speak_mode
            }
        )
        if (!onMockAi2) {
            // 指向宿主页面目标前重新读取一次坐标
            anchors = anchorsProvider?.invoke() ?: anchors
        }
        val anchors = anchors
        // Only step 5 cuts a spotlight hole; a radius of 0 clears any earlier hole.
        if (currentStep == 5 && anchors != null) {
            val center = anchors.settingsCenter
            scrim.setSpotlight(localX(center.x), localY(center.y), anchors.settingsRadiusPx.toFloat())
        } else {
            scrim.setSpotlight(0f, 0f, 0f)
        }
        // The tooltip stays transparent until place has positioned it and faded it in; if a step
        // has no anchors it remains transparent.
        tooltip.alpha = 0f
        tooltip.visibility = View.VISIBLE
        when (currentStep) {
            0 -> placeUnderWord(ai2.findViewById(R.id.tvMessage), tooltip, arrowUp, arrowDown)
            1 -> placeUnderView(ai2.findViewById(R.id.slotSpeaker), tooltip, arrowUp, arrowDown)
            2 -> placeUnderView(ai2.findViewById(R.id.slotTranslate), tooltip, arrowUp, arrowDown)
            3 -> placeUnderView(ai2.findViewById(R.id.imgHide), tooltip, arrowUp, arrowDown)
            4 -> if (anchors != null) {
                val center = anchors.promptCenter
                // center.y minus the radius is the top edge of the prompt circle, and the tooltip
                // is placed above it with a down arrow.
                place(tooltip, arrowUp, arrowDown, localX(center.x), localY(center.y - anchors.promptRadiusPx), true)
            }
            else -> if (anchors != null) {
                val center = anchors.settingsCenter
                // center.y plus the radius is the bottom edge of the settings circle, and the
                // tooltip is placed below it with an up arrow.
                place(tooltip, arrowUp, arrowDown, localX(center.x), localY(center.y + anchors.settingsRadiusPx), false)
            }
        }
    }

    /**
     * 把提示框放到目标上方（above）或下方，水平方向夹在 root 内，箭头对准目标中心后淡入。
     */
    private fun place(
        tooltip: View,
        arrowUp: View,
        arrowDown: View,
        targetCenterX: Float,
        targetEdgeY: Float,
        above: Boolean,
    ) {
        // A tooltip below its target shows the up arrow, and one above its target shows the down
        // arrow.
        arrowUp.visibility = if (!above) View.VISIBLE else View.GONE
        arrowDown.visibility = if (above) View.VISIBLE else View.GONE
        // If the size check below fails, the arrow sits at its layout position rather than keeping
        // the previous step's shift.
        arrowUp.translationX = 0f
        arrowDown.translationX = 0f
        // The callback runs once the tooltip has a layout, so its width and height reflect the new
        // text.
        tooltip.doOnLayout { tip ->
            val r = root ?: return@doOnLayout
            val density = resources.displayMetrics.density
            val sidePadding = SIDE_PADDING_DP * density
            val verticalGap = VERTICAL_GAP_DP * density
            val arrowSidePadding = density * ARROW_SIDE_PADDING_DP
            val arrow = if (above) arrowDown else arrowUp
            if (r.width > 0 && tip.width > 0 && arrow.width > 0) {
                // Example: root width 1080, tip width 600 and density 3 give a side padding of 18.
                // A target center of 1000 wants x=700 but is clamped to 1080 - 600 - 18 = 462.
                // maxOf keeps the range valid when the tip is wider than root.
                val x = (targetCenterX - tip.width / 2f).coerceIn(
                    sidePadding,
                    maxOf(sidePadding, r.width - tip.width - sidePadding),
                )
                tip.x = x
                tip.y = if (above) targetEdgeY - tip.height - verticalGap else targetEdgeY + verticalGap
                val arrowMin = arrow.width / 2f + arrowSidePadding
                // The arrow center is kept inside the tip and away from its rounded ends. Example:
                // x=462 and a target at 1000 give 538; with an arrow width of 36 and an arrow
                // padding of 42 the range is [60, 540], so 538 stays.
                val arrowCenter = (targetCenterX - x).coerceIn(
                    arrowMin,
                    maxOf(arrowMin, tip.width - arrow.width / 2f - arrowSidePadding),
                )
                val arrowLeft = arrow.left.toFloat()
                // The shift is measured from the arrow's laid-out center. Example: arrow.left 282
                // gives 538 - (18 + 282) = 238.
                arrow.translationX = arrowCenter - (arrow.width / 2f + arrowLeft)
                tip.animate().alpha(1f).setDuration(FADE_MS).start()
                return@doOnLayout
            }
            // When any width is still 0, the tooltip is shown where it currently is, without a
            // fade.
            tip.alpha = 1f
        }
    }

    /** 把提示框放到 anchor 下方，水平居中对准 anchor。 */
    internal fun placeUnderView(anchor: View, tooltip: View, arrowUp: View, arrowDown: View) {
        // Posting waits for pending layout, so the anchor's window location and size are current.
        anchor.post {
            val r = root ?: return@post
            val anchorLocation = IntArray(2)
            anchor.getLocationInWindow(anchorLocation)
            val rootLocation = IntArray(2)
            r.getLocationInWindow(rootLocation)
            // Both locations are in window coordinates, so their difference is the anchor's
            // position inside root.
            val x = (anchorLocation[0] - rootLocation[0]).toFloat()
            val centerX = anchor.width / 2f + x
            val y = anchorLocation[1] - rootLocation[1]
            place(tooltip, arrowUp, arrowDown, centerX, (anchor.height + y).toFloat(), false)
        }
    }

    /** 把提示框放到 [KEYWORD] 所在行下方；找不到该词或尚未排版时退回 [placeUnderView]。 */
    internal fun placeUnderWord(tv: TextView, tooltip: View, arrowUp: View, arrowDown: View) {
        tv.post {
            val r = root ?: return@post
            val text = tv.text?.toString()
            val index = (text ?: "").indexOf(KEYWORD)
            val layout = tv.layout
            // tv.layout is null until the text has been laid out; a missing keyword also falls
            // back to centering under the whole TextView.
            if (index >= 0 && layout != null) {
                val line = layout.getLineForOffset(index)
                val paddingLeft = tv.totalPaddingLeft.toFloat()
                val wordStart = layout.getPrimaryHorizontal(index)
                // The word's horizontal center is the midpoint of its start and end offsets plus
                // the left padding. Example: offsets 40 and 220 with padding 24 give 154.
                val wordCenterX = (layout.getPrimaryHorizontal(index + KEYWORD.length) + wordStart) / 2f + paddingLeft
                // Using the bottom of the keyword's own line keeps the arrow right under the word
                // when the message wraps.
                val lineBottom = tv.totalPaddingTop.toFloat() + layout.getLineBottom(line)
                val tvLocation = IntArray(2)
                tv.getLocationInWindow(tvLocation)
                val rootLocation = IntArray(2)
                r.getLocationInWindow(rootLocation)
                place(
                    tooltip,
                    arrowUp,
                    arrowDown,
                    wordCenterX + (tvLocation[0] - rootLocation[0]),
                    tvLocation[1] - rootLocation[1] + lineBottom,
                    false,
                )
                return@post
            }
            placeUnderView(tv, tooltip, arrowUp, arrowDown)
        }
    }

    companion object {
        private const val TAG = "AvatarCallGuideDialogFragment"

        /** Any tap on the guide moves it on a step. */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun advanceFromClick(fragment: AvatarCallGuideDialogFragment, view: View) = fragment.advanceStep()

        /**
         * Static wrappers like this one and the two below let a caller outside the class trigger a
         * step or a placement on a given fragment.
         */
        @JvmStatic
        fun placeUnderViewOf(fragment: AvatarCallGuideDialogFragment, anchor: View, tooltip: View, arrowUp: View, arrowDown: View) =
            fragment.placeUnderView(anchor, tooltip, arrowUp, arrowDown)

        @JvmStatic
        fun placeUnderWordOf(fragment: AvatarCallGuideDialogFragment, tv: TextView, tooltip: View, arrowUp: View, arrowDown: View) =
            fragment.placeUnderWord(tv, tooltip, arrowUp, arrowDown)

        /** 吞掉返回键，引导无法中途退出 */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun isBackKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean = keyCode == KeyEvent.KEYCODE_BACK
        /**
         * There are six steps, matching the six tooltip strings chosen in renderStep (indices 0 to
         * 5).
         */
        private const val STEP_COUNT = 6
        /** 提示框与 root 左右边缘的最小间距（dp） */
        private const val SIDE_PADDING_DP = 6f
        /** 提示框与目标之间的纵向间距（dp） */
        private const val VERTICAL_GAP_DP = 8f
        /** 箭头与提示框左右边缘的最小间距（dp） */
        private const val ARROW_SIDE_PADDING_DP = 14f
        private val HIGHLIGHT_COLOR = Color.parseColor("#2563EB")

        /** 非当前目标的示例消息的 alpha */
        private const val DIM_ALPHA = 0.3f

        private const val FADE_MS = 200L

        /**
         * The highlight in step 0 and the word-level tooltip placement only work when this exact
         * text appears in guide_mock_msg_3; otherwise both fall back.
         */
        private const val KEYWORD = "Absolutely"
    }
}
