/*
 * Shows a call bubble and a prompt box in a dialog window that cannot take focus and is not
 * touch-modal. The window has a fixed height and sits above a bottom offset supplied by the host.
 * Calls that arrive before the view exists are buffered: prompt text in pendingPrompt and one
 * bubble action in pendingAction. Both are replayed in onViewCreated. The window's y position is
 * computed once, when the dialog window exists and the offset provider returns a positive value,
 * either from onStart or from refreshPosition. The position is then locked, and the root view
 * stays at alpha 0 until that happens. After the lock, only setExtraBottomPx can shift the window,
 * reusing the locked offset.
 */
package com.lorrizo.voca.widgets

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.util.WeakHashMap
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.module.avatar.call.AvatarPromptBoxView

/**
 * 통화 말풍선([CallBubbleView])과 자막 박스([AvatarPromptBoxView])를 띄우는 다이얼로그.
 *
 * ## 외부 조작
 *
 * - [showAi] / [showAiInstant] / [showUser] / [hide] — 발화 버블 토글
 * - [clearTokenSelection] / [highlightTokenRange] — 토큰 선택 시각 피드백
 * - [onWordTap] — 단어 탭 이벤트 구독
 */
class CallBubbleDialogFragment : DialogFragment() {

    companion object {
        private const val TAG = "CallBubbleDialogFragment"
        /**
         * At density 2.75 this gives a window 990px tall.
         */
        private const val WINDOW_HEIGHT_DP = 360

        /** Fragments whose show transaction has been committed but not yet executed. */
        private val pendingShows = WeakHashMap<FragmentManager, CallBubbleDialogFragment>()

        /**
         * dismissAllowingStateLoss also works after the host has saved its state.
         */
        fun dismissIfShown(fm: FragmentManager) {
            (fm.findFragmentByTag(TAG) as? CallBubbleDialogFragment)?.dismissAllowingStateLoss()
        }

        /**
         * Reuses the instance registered under TAG; a newly shown fragment has no view yet, so
         * calls on it go through the pending buffers.
         */
        fun ensureShown(fm: FragmentManager): CallBubbleDialogFragment {
            val existing = fm.findFragmentByTag(TAG) as? CallBubbleDialogFragment
            if (existing != null) return existing
            pendingShows[fm]?.let { return it }
            val fragment = CallBubbleDialogFragment()
            fragment.show(fm, TAG)
            pendingShows[fm] = fragment
            return fragment
        }

        fun find(fm: FragmentManager): CallBubbleDialogFragment? =
            fm.findFragmentByTag(TAG) as? CallBubbleDialogFragment

        @JvmStatic
        fun showUserOnBubble(text: String, bubble: CallBubbleView) = bubble.showUser(text)

        // These two return the result as an object, for callers that hand it on as a value.
        @JvmStatic
        fun showAiOnBubble(fullText: String, responseId: String, bubble: CallBubbleView): Any = bubble.showAi(fullText, responseId)

        @JvmStatic
        fun showAiInstantOnBubble(fullText: String, responseId: String, bubble: CallBubbleView): Any =
            bubble.showAiInstant(fullText, responseId)

        /** A change of the prompt box's height is reported through onPromptGeometryChanged. */
        @JvmStatic
        fun onViewCreatedLayoutChange(
            fragment: CallBubbleDialogFragment, view: View,
            left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
        ) {
            if ((bottom - top) != (oldBottom - oldTop)) {
                fragment.onPromptGeometryChanged?.invoke()
            }
        }
    }

    private var bubble: CallBubbleView? = null
    private var promptBox: AvatarPromptBoxView? = null
    private var pendingPrompt: String? = null
    /**
     * Only one buffered bubble action is kept, so a later call before view creation replaces an
     * earlier one.
     */
    private var pendingAction: ((CallBubbleView) -> Unit)? = null
    /**
     * The setter forwards the listener to a live bubble, and onViewCreated copies it again, so it
     * takes effect whether assigned before or after the view exists.
     */
    var onWordTap: ((surface: String, sentence: String) -> Unit)? = null
        set(value) {
            field = value
            bubble?.onWordTap = value
        }

    /**
     * 윈도우 위치가 1회 적용된 뒤 잠그는 플래그. onDestroyView 에서 해제된다.
     */
    private var hasAppliedRealOffset: Boolean = false
    /**
     * Stores the provider's offset captured at lock time, so later recalculations do not call the
     * provider again.
     */
    private var lockedBottomOffsetPx: Int = 0
    private var extraBottomPx: Int = 0
    private var bottomOffsetPxProvider: (() -> Int)? = null

    /** 자막(prompt) 박스 높이가 바뀔 때마다 호출. */
    var onPromptGeometryChanged: (() -> Unit)? = null

    /**
     * 하단 오프셋(px) 제공자. 위치 적용 시 값을 읽고, 양수일 때만 적용된다.
     */
    fun setBottomOffsetProvider(provider: () -> Int) {
        bottomOffsetPxProvider = provider
    }

    /**
     * 윈도우를 하단에서 추가로 띄울 여백(px). 음수는 0 으로 취급.
     * 위치가 이미 잠겼다면 lockedBottomOffsetPx 기반으로 lp.y 재계산.
     */
    fun setExtraBottomPx(px: Int) {
        // Example: real height 2400, locked offset 300, extra 100 and window 1080 give y = 2400 -
        // 300 - 100 - 1080 = 920. With TOP gravity the window bottom sits at 2000, which is 400px
        // above the screen edge.
        val clamped = if (px < 0) 0 else px
        if (clamped == extraBottomPx) return
        extraBottomPx = clamped
        // Before the lock, the value is only stored; applyWindowPositionIfReady includes it when
        // it computes the first position.
        if (!hasAppliedRealOffset) return
        val window = dialog?.window ?: return
        val realH = realScreenHeightPx()
        val y = realH - lockedBottomOffsetPx - extraBottomPx - windowHeightPx()
        val finalY = if (y < 0) 0 else y
        val lp = window.attributes
        if (lp.y != finalY) {
            lp.y = finalY
            window.attributes = lp
        }
    }

    fun refreshPosition() {
        // Lets the host retry positioning after the provider becomes ready; once the position is
        // locked it does nothing.
        if (hasAppliedRealOffset) return
        applyWindowPositionIfReady()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (pendingShows[parentFragmentManager] === this) pendingShows.remove(parentFragmentManager)
        setStyle(STYLE_NO_TITLE, R.style.Theme_Voca_CallBubble)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With both set to false, back presses and outside touches do not dismiss the bubble.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_call_bubble, container, false)
    }

    override fun onDestroyView() {
        bubble = null
        promptBox = null
        // Clearing the lock makes a recreated view hide itself again and position the window anew.
        hasAppliedRealOffset = false
        super.onDestroyView()
    }

    /**
     * Dialog 윈도우 속성을 말풍선 전용으로 설정한다.
     *
     * - Window title 을 "Voca/Bubble" 로 지정, 좌상단 정렬, 고정 높이.
     * - dimAmount 0 으로 배경 어둡게 하지 않음.
     * - LAYOUT_IN_SCREEN / NOT_FOCUSABLE / NOT_TOUCH_MODAL 적용.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        window.setTitle("Voca/Bubble")
        window.setGravity(Gravity.TOP or Gravity.START)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, windowHeightPx())

        val lp = window.attributes
        lp.dimAmount = 0f
        window.attributes = lp

        // NOT_FOCUSABLE leaves focus and the keyboard with the window underneath, NOT_TOUCH_MODAL
        // passes touches outside this window through to the windows behind, and LAYOUT_IN_SCREEN
        // lets lp.y be measured against the full screen height used in the position formula.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        )
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // onStart is the first point at which the window exists; if the provider is not ready yet,
        // refreshPosition must be called later.
        applyWindowPositionIfReady()
    }

    /**
     * 자막 박스 높이가 바뀌면 [onPromptGeometryChanged] 콜백을 발행한다.
     */
    private val promptLayoutChangeListener = View.OnLayoutChangeListener { v, l, t, r, b, oldL, oldT, oldR, oldB ->
        onViewCreatedLayoutChange(this, v, l, t, r, b, oldL, oldT, oldR, oldB)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val callBubble = view.findViewById<CallBubbleView>(R.id.callBubble)
        callBubble.onWordTap = onWordTap
        bubble = callBubble

        val box = view.findViewById<AvatarPromptBoxView>(R.id.avatarPromptBox)
        // Replays a prompt that was set before the view existed.
        val pending = pendingPrompt
        if (pending != null) {
            applyPrompt(box, pending)
        }
        box.addOnLayoutChangeListener(promptLayoutChangeListener)
        promptBox = box

        // 윈도우 위치가 적용되기 전까지는 뷰를 숨겨 둔다.
        if (!hasAppliedRealOffset) {
            view.alpha = 0f
        }

        // bubble was assigned just above, so the non-null assertion holds; the buffered action
        // runs once and is then dropped.
        pendingAction?.invoke(bubble!!)
        pendingAction = null
    }

    /**
     * A null or blank text hides the box; before view creation it is stored and applied in
     * onViewCreated.
     */
    fun setPrompt(text: String?) {
        val box = promptBox
        if (box == null) {
            pendingPrompt = text
            return
        }
        applyPrompt(box, text)
    }

    private fun applyPrompt(box: AvatarPromptBoxView, text: String?) {
        // Clearing the pending text keeps a stale prompt from being replayed.
        pendingPrompt = null
        if (text.isNullOrBlank()) {
            box.isVisible = false
        } else {
            box.setText(text)
            box.isVisible = true
            // The view is revealed only after the window position is locked; before that,
            // applyWindowPositionIfReady reveals it.
            if (hasAppliedRealOffset) view?.alpha = 1f
        }
    }

    /** 자막 박스 높이 + bottomMargin (px). 보이지 않거나 높이가 0 이면 0. */
    fun promptTopOffsetPx(): Int {
        val box = promptBox ?: return 0
        if (!box.isVisible || box.height <= 0) return 0
        // When the box's layout params carry no margins, the margin counts as 0.
        val margin = (box.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
        return box.height + margin
    }

    fun showUser(text: String) {
        runOnBubble { showUserOnBubble(text, it) }
        // The same reveal rule as in applyPrompt applies here, so the bubble never flashes at an
        // unpositioned window.
        if (hasAppliedRealOffset) view?.alpha = 1f
    }

    fun showAi(fullText: String, responseId: String) {
        runOnBubble { showAiOnBubble(fullText, responseId, it) }
        if (hasAppliedRealOffset) view?.alpha = 1f
    }

    /**
     * 타이핑 애니메이션 없이 즉시 전체 텍스트를 표시하는 AI 발화.
     */
    fun showAiInstant(fullText: String, responseId: String) {
        runOnBubble { showAiInstantOnBubble(fullText, responseId, it) }
        if (hasAppliedRealOffset) view?.alpha = 1f
    }

    fun hide() {
        runOnBubble { it.hide() }
        // 버블을 내릴 때 다이얼로그 뷰도 숨긴다
        view?.alpha = 0f
    }

    /** sentence 의 start..end 토큰 범위를 강조 표시한다. */
    fun highlightTokenRange(sentence: String, start: Int, end: Int) {
        bubble?.highlightTokenRange(sentence, start, end)
    }

    fun clearTokenSelection() {
        bubble?.clearTokenSelection()
    }

    /**
     * With a live bubble the block runs immediately; otherwise it becomes the single pending
     * action.
     */
    private fun runOnBubble(block: (CallBubbleView) -> Unit) {
        val b = bubble
        if (b != null) block(b) else pendingAction = block
    }

    /**
     * 윈도우 위치 적용. dialog window 가 있고 `bottomOffsetPxProvider()` 값이 양수일 때
     * lp.y 를 그 값에 맞춰 1회 set. 이후에는 [hasAppliedRealOffset] flag 로 차단된다.
     */
    private fun applyWindowPositionIfReady() {
        if (hasAppliedRealOffset) return
        // A missing provider or a non-positive offset returns without locking, so later attempts
        // can still position the window.
        val offsetPx = bottomOffsetPxProvider?.invoke() ?: return
        if (offsetPx <= 0) return
        val window = dialog?.window ?: return
        lockedBottomOffsetPx = offsetPx
        val realH = realScreenHeightPx()
        // extraBottomPx 만큼 더 위로 올린다
        val y = realH - lockedBottomOffsetPx - extraBottomPx - windowHeightPx()
        val finalY = if (y < 0) 0 else y
        val lp = window.attributes
        if (lp.y != finalY) {
            lp.y = finalY
            window.attributes = lp
        }
        // The lock is set only after lp.y has been applied, so every early return leaves the
        // window unlocked.
        hasAppliedRealOffset = true
        // 윈도우 위치가 확정되면 onViewCreated 에서 걸어둔 alpha=0 을 풀어 다이얼로그를 노출.
        view?.alpha = 1f
        Logger.i("BubbleProbe", "applyWindowPosition: LOCKED lp.y=$finalY (bottomOffset=$offsetPx)")
    }

    /**
     * Returns the full display height including the system bars, read through maximumWindowMetrics
     * on API 30 and above and through getRealMetrics on older versions.
     */
    private fun realScreenHeightPx(): Int {
        val windowManager = requireActivity().windowManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowManager.maximumWindowMetrics.bounds.height()
        } else {
            @Suppress("DEPRECATION")
            val display = windowManager.defaultDisplay
            DisplayMetrics().also { display.getRealMetrics(it) }.heightPixels
        }
    }

    /**
     * dialog 윈도우의 고정 높이 (px).
     */
    private fun windowHeightPx(): Int =
        (WINDOW_HEIGHT_DP * resources.displayMetrics.density).toInt()
}
