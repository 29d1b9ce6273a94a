/*
 * Shows a one-off tip popup above a chat message's anchor view, capped by a count persisted
 * through UsageCounter under countKey and maxCount. A caller sets pendingMessageId and calls
 * scheduleShow. Under the mutex, the budget is checked off the main thread, the anchor is looked
 * up with findAnchorView, and the popup is shown only if the anchor lies wholly inside the
 * RecyclerView. After a show, the count is raised and the pending id is cleared. recheckVisibility
 * takes the same mutex, so it never runs in the middle of a show. dismiss tears down popupWindow,
 * tipView and shownMessageId.
 */
package app.topic

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.module.chat.TopicChatActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class CorrectionTipPresenter(
    private val activity: TopicChatActivity,
    private val recyclerView: RecyclerView,
    private val scope: LifecycleCoroutineScope,
    private val tipText: String,
    private val findAnchorView: (String) -> View?,
    private val onTipShown: (String?) -> Unit,
    val countKey: String,
    val maxCount: Long
) {

    var popupWindow: PopupWindow? = null
    private var tipView: View? = null
    /**
     * Non-null only while a popup is up; it names the message the tip points at.
     */
    var shownMessageId: String? = null
    /**
     * Cleared after a show, when the budget is spent, or on dismiss(clearPending = true). It is
     * kept when the anchor is missing or only partly visible, so a later scheduleShow can retry.
     */
    var pendingMessageId: String? = null
    private var showJob: Job? = null

    /**
     * Truncates toward zero; at density 2.75, 6dp gives 16.5 and so 16px.
     */
    private fun dpToPx(dp: Int): Int = (dp * activity.resources.displayMetrics.density).toInt()

    /**
     * These sizes are lazy because activity resources are read on first use rather than at
     * construction.
     */
    private val arrowWidthPx by lazy { dpToPx(8) }

    private val gapAboveAnchor by lazy { dpToPx(6) }

    private val arrowTopMarginPx by lazy { dpToPx(2) }

    private val anchorOffsetPx by lazy { dpToPx(16) }

    private val arrowSideMarginPx by lazy { dpToPx(20) }

    private val screenMarginPx by lazy { dpToPx(12) }

    val mutex = Mutex()

    /**
     * Main.immediate runs the block at once when already on the main thread; otherwise it is
     * posted.
     */
    fun scheduleShow() {
        scope.launch(Dispatchers.Main.immediate) {
            mutex.withLock { showTipSuspend() }
        }
    }

    suspend fun showTipSuspend() {
        val mid = pendingMessageId ?: return
        val underLimit = withContext(Dispatchers.IO) { UsageCounter(this@CorrectionTipPresenter).isUnderLimit() }
        // Once the budget is spent, the pending id is dropped so that message is not tried again.
        if (!underLimit) {
            pendingMessageId = null
            return
        }
        // Both early returns leave pendingMessageId set for a later retry.
        val anchor = findAnchorView(mid) ?: return
        if (!isFullyVisible(anchor)) return
        show(mid, anchor)
        // The count rises only after the popup is actually shown.
        withContext(Dispatchers.IO) { UsageCounter(this@CorrectionTipPresenter).increment() }
        pendingMessageId = null
    }

    /**
     * Show the tip popup anchored to [anchorView]. Caller already
     * verified it's fully visible. Replaces any in-flight show job.
     */
    private fun show(mid: String, anchorView: View) {
        val inflater = LayoutInflater.from(activity)
        // Inflated without a parent, so the PopupWindow's WRAP_CONTENT sizes decide the window
        // size.
        val tip = inflater.inflate(com.lorrizo.voca.cn.R.layout.popup_correction_tip, null, false)

        tip.findViewById<TextView>(R.id.tvTip).text = tipText

        tip.findViewById<View>(R.id.popupRoot).setOnClickListener {
            dismiss(clearPending = true)
        }

        // Only one popup window exists at a time; the old one is closed before it is replaced.
        popupWindow?.dismiss()
        popupWindow = PopupWindow(tip, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, false).apply {
            isTouchable = true
            isOutsideTouchable = false
            // With clipping off, the window may be placed partly outside the screen bounds.
            isClippingEnabled = false
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            elevation = dpToPx(6).toFloat()
        }

        // tipView and popupWindow must be set before positionPopup, which returns early without
        // showing if either is null.
        tipView = tip
        shownMessageId = mid

        positionPopup(anchorView)

        showJob?.cancel()
        // If dismiss runs before this block starts, it cancels the onTipShown call.
        showJob = scope.launch(Dispatchers.Main.immediate) {
            onTipShown(shownMessageId)
        }
    }

    fun dismiss(clearPending: Boolean) {
        showJob?.cancel()
        showJob = null
        popupWindow?.dismiss()
        popupWindow = null
        tipView = null
        shownMessageId = null
        // With clearPending false, the message stays queued, so the next scheduleShow can show the
        // tip again.
        if (clearPending) pendingMessageId = null
    }

    private fun isFullyVisible(anchorView: View): Boolean {
        if (!anchorView.isShown) return false
        val itemRect = Rect()
        val parentRect = Rect()
        val anchorVisible = anchorView.getGlobalVisibleRect(itemRect)
        val recyclerVisible = recyclerView.getGlobalVisibleRect(parentRect)
        if (!anchorVisible || !recyclerVisible) return false
        // Compares window rectangles. An anchor spanning 300..420 inside a list spanning 200..1800
        // passes; one whose top is at 150 fails.
        return itemRect.top >= parentRect.top && itemRect.bottom <= parentRect.bottom &&
            itemRect.left >= parentRect.left && itemRect.right <= parentRect.right
    }

    fun recheckVisibility() {
        // Dismisses the tip once its anchor is no longer fully inside the list.
        scope.launch(Dispatchers.Main.immediate) {
            mutex.withLock {
                val mid = shownMessageId ?: return@withLock
                val anchor = findAnchorView(mid) ?: return@withLock
                if (!isFullyVisible(anchor)) dismiss(clearPending = true)
            }
        }
    }

    private fun positionPopup(anchorView: View) {
        val popup = popupWindow ?: return
        val tip = tipView ?: return
        val tv = tip.findViewById<TextView>(R.id.tvTip)
        val iv = tip.findViewById<View>(R.id.ivArrow)

        // UNSPECIFIED specs give the text its natural single-pass size.
        tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val tipW = tv.measuredWidth
        val tipH = tv.measuredHeight

        val loc = IntArray(2)
        anchorView.getLocationOnScreen(loc)
        val aX = loc[0]
        val aY = loc[1]
        val centerX = aX + anchorView.width / 2

        val displayFrame = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(displayFrame)

        val minLeft = displayFrame.left + screenMarginPx
        val maxLeft = (displayFrame.right - tipW - screenMarginPx).coerceAtLeast(minLeft)
        // The left edge is placed so the anchor's centre sits anchorOffsetPx in from it, then kept
        // within the screen margins. At density 2, with a frame of 0..1080, a tip width of 500 and
        // centerX 1000, the range is 24..556, so left becomes 556.
        val left = (centerX - anchorOffsetPx).coerceIn(minLeft, maxLeft)

        val arrowHalf = arrowWidthPx / 2
        // Keeps the arrow under the anchor centre while holding it at least the side margin from
        // either tip edge. Continuing the example, 1000 - 556 = 444 lies within 48..452, so the
        // arrow's left margin is 436.
        val arrowLeft = (centerX - left).coerceIn(
            arrowSideMarginPx + arrowHalf,
            tipW - arrowSideMarginPx - arrowHalf
        )
        val arrowParams = iv.layoutParams as FrameLayout.LayoutParams
        arrowParams.leftMargin = arrowLeft - arrowHalf
        // Places the arrow just under the text, overlapping it by arrowTopMarginPx.
        arrowParams.topMargin = tipH - arrowTopMarginPx
        iv.layoutParams = arrowParams

        // The whole tip is measured again so that totalH includes the repositioned arrow.
        tip.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val totalH = tip.measuredHeight

        val proposedTop = aY - totalH - gapAboveAnchor
        val minTop = displayFrame.top + dpToPx(8)
        // The popup's bottom sits gapAboveAnchor above the anchor. If that would go above 8dp
        // below the frame top, the popup is pinned there and may cover the anchor.
        val top = if (proposedTop < minTop) minTop else proposedTop

        if (popup.isShowing) {
            // Passing -1 for width and height keeps the current size and only moves the window.
            popup.update(left, top, -1, -1)
        } else {
            popup.showAtLocation(activity.window.decorView, Gravity.NO_GRAVITY, left, top)
        }
    }

    companion object {
        /** Static entry of [showTipSuspend], as its continuation class resumes it. */
        @JvmStatic
        suspend fun showTipSuspend(presenter: CorrectionTipPresenter) = presenter.showTipSuspend()
    }
}
