/*
 * Shows a tip popup above the correction-state icon of a chat message, and stops offering it once
 * a show count persisted in DbStore reaches a limit. A request is first stored as a pending
 * message id. tryShowPendingLocked then checks the count, looks for a fully visible anchor, shows
 * the popup and raises the count. Every public call launches on the main dispatcher and runs
 * inside one mutex, so the popup fields only change under that lock. Callers should invoke
 * onRecyclerViewportChanged as the list scrolls or lays out, so a showing popup follows its anchor
 * and a pending request is retried.
 */
package com.lorrizo.voca.widgets

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrizo.helper.db.DbStore
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.module.call.adapter.ChatAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * topOcclusionProvider gives the pixels hidden at the top of the list, which an anchor must stay
 * below. maxShowCount caps the total shows recorded under storeKey, and autoDismissMillis is how
 * long each popup stays up.
 */
class CorrectionTipPopupController(
  private val activity: Activity,
  private val recyclerView: RecyclerView,
  private val adapter: ChatAdapter,
  private val scope: CoroutineScope,
  private val onBubbleClick: (messageId: String) -> Unit,
  private val topOcclusionProvider: () -> Int = { readText0() },
  private val storeKey: String = "call_correction_tip_show_count",
  private val maxShowCount: Long = 2L,
  private val autoDismissMillis: Long = 3_000L
)
{
  private var popupWindow: PopupWindow? = null
  private var popupContentView: View? = null
  private var autoDismissJob: Job? = null
  // currentMessageId is the message whose popup is on screen. pendingMessageId waits until both
  // the count limit and a visible anchor allow it to be shown.
  private var currentMessageId: String? = null
  private var pendingMessageId: String? = null

  private val isShowing: Boolean
    get() = popupWindow?.isShowing == true

  // These values are lazy because they need the activity's display density. Each is computed once.
  private val arrowWidthPx by lazy { dp(20) }
  private val bubbleAnchorGapPx by lazy { dp(8) }
  private val arrowAttachOverlapPx by lazy { dp(1) }
  private val preferredArrowCenterPx by lazy { dp(40) }
  private val arrowSafeInsetPx by lazy { dp(20) }
  private val popupHorizontalMarginPx by lazy { dp(8) }

  // The result is truncated. For example, 20 dp at density 2.75 gives 55 px.
  private fun dp(value: Int): Int {
    return (value * activity.resources.displayMetrics.density).toInt()
  }

  // The caller must hold the mutex. Passing false keeps a queued request alive, which is needed
  // when one popup is being replaced by another.
  private fun dismissLocked(clearPending: Boolean) {
    autoDismissJob?.cancel()
    autoDismissJob = null

    popupWindow?.dismiss()
    popupWindow = null
    popupContentView = null
    currentMessageId = null

    if (clearPending) pendingMessageId = null
  }

  // Serialises all launched coroutines, including across the suspending DbStore reads in
  // tryShowPendingLocked.
  private val mutex = Mutex()

  // Yields the ivState icon only for an item of type 1 whose correction has errors, whose holder
  // is currently bound, and whose icon is visible. A null result leaves a pending request waiting
  // or dismisses the current popup.
  private fun findAnchorView(messageId: String): View? {
    val position = adapter.findPositionByMessageId(messageId)
    if (position == RecyclerView.NO_POSITION) return null
    val message = adapter.getItemOrNull(position) ?: return null
    if (message.itemType != 1) return null
    if (message.correctionResult?.hasErrors != true) return null
    val holder = (recyclerView.findViewHolderForAdapterPosition(position) as? BaseViewHolder) ?: return null
    val anchor = holder.getView<AppCompatImageView>(R.id.ivState)
    if (anchor.visibility != View.VISIBLE || !anchor.isShown) return null
    if (!isAnchorInsideChatViewport(anchor)) return null
    return anchor
  }

  // The whole icon must fit inside the list. For example, with the list top at 200 and an
  // occlusion of 60, the icon top must be at least 260, so a half-scrolled icon fails.
  private fun isAnchorInsideChatViewport(anchor: View): Boolean {
    val anchorRect = Rect()
    val viewportRect = Rect()
    val anchorVisible = anchor.getGlobalVisibleRect(anchorRect)
    val viewportVisible = recyclerView.getGlobalVisibleRect(viewportRect)
    if (!anchorVisible || !viewportVisible) return false
    val topOcclusion = topOcclusionProvider()
    viewportRect.top += topOcclusion
    return anchorRect.top >= viewportRect.top &&
      anchorRect.bottom <= viewportRect.bottom &&
      anchorRect.left >= viewportRect.left &&
      anchorRect.right <= viewportRect.right
  }

  // Cancelling the old job keeps at most one timer running. When the timer fires, it also drops
  // any pending request.
  private fun scheduleAutoDismissLocked() {
    autoDismissJob?.cancel()
    autoDismissJob = scope.launch(Dispatchers.Main.immediate) {
      delay(autoDismissMillis)
      mutex.withLock { dismissLocked(clearPending = true) }
    }
  }

  // The window is created with focusable set to false, and clipping is off so the popup can be
  // placed freely. The fields are assigned before updatePopupLocation because it reads them and
  // performs the first showAtLocation.
  private fun showPopupLocked(anchor: View, messageId: String) {
    val contentView = LayoutInflater.from(activity).inflate(R.layout.popup_correction_tip, null, false)
    contentView.findViewById<View>(R.id.popupRoot).setOnClickListener { handlePopupClick(this, it) }

    val popup = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false).apply {
      isTouchable = true
      isOutsideTouchable = false
      isClippingEnabled = false
      setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
      elevation = dp(6).toFloat()
    }

    popupWindow = popup
    popupContentView = contentView
    currentMessageId = messageId
    updatePopupLocation(anchor)
    scheduleAutoDismissLocked()
  }

  private suspend fun tryShowPendingLocked() {
    val messageId = pendingMessageId ?: return
    // The count is read before any anchor lookup, so an exhausted limit discards the request at
    // once.
    val count = withContext(Dispatchers.IO) { DbStore.getLong(storeKey, 0L) }
    if (count >= maxShowCount) {
      pendingMessageId = null
      return
    }

    // Keep the request pending until its anchor becomes visible.
    val anchor = findAnchorView(messageId) ?: return
    // The count is raised only after a real show, by re-reading the stored value and writing it
    // back plus one.
    showPopupLocked(anchor, messageId)
    withContext(Dispatchers.IO) {
      val newCount = DbStore.getLong(storeKey, 0L) + 1L
      DbStore.putLong(storeKey, newCount)
    }
    pendingMessageId = null
  }

  private fun updateOrDismissCurrentLocked() {
    // With no current message, the pending request is kept.
    val messageId = currentMessageId ?: return dismissLocked(clearPending = false)
    val anchor = findAnchorView(messageId)
    if (anchor == null) {
      dismissLocked(clearPending = true)
      return
    }
    updatePopupLocation(anchor)
  }

  private fun updatePopupLocation(anchor: View) {
    val popup = popupWindow ?: return
    val contentView = popupContentView ?: return
    val tvTip = contentView.findViewById<TextView>(R.id.tvTip)
    val ivArrow = contentView.findViewById<View>(R.id.ivArrow)

    // Measured unconstrained to get the bubble's natural size before placing the arrow.
    tvTip.measure(
      View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
      View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    val bubbleWidth = tvTip.measuredWidth
    val bubbleHeight = tvTip.measuredHeight

    val anchorRect = IntArray(2)
    anchor.getLocationOnScreen(anchorRect)
    val anchorX = anchorRect[0]
    val anchorY = anchorRect[1]
    val anchorCenterX = anchorX + anchor.width / 2

    val displayRect = Rect()
    activity.window.decorView.getWindowVisibleDisplayFrame(displayRect)
    // Example at density 3: with the anchor centre at 300, the desired x is 300 - 120 = 180. For a
    // 400 px bubble on a 1080 px frame, the allowed range is 24 to 656, so bubbleX is 180.
    val minBubbleX = displayRect.left + popupHorizontalMarginPx
    val maxBubbleX = (displayRect.right - bubbleWidth - popupHorizontalMarginPx).coerceAtLeast(minBubbleX)
    val desiredBubbleX = anchorCenterX - preferredArrowCenterPx
    val bubbleX = desiredBubbleX.coerceIn(minBubbleX, maxBubbleX)

    // Point the arrow at the anchor while keeping it inside the bubble's safe area.
    val arrowWidth = arrowWidthPx
    // Continuing the example, a 60 px arrow with a 60 px inset gives a range of 90 to 310. The
    // desired centre is 300 - 180 = 120, so the left margin becomes 90.
    val minArrowCenterX = arrowSafeInsetPx + arrowWidth / 2
    val maxArrowCenterX = bubbleWidth - arrowSafeInsetPx - arrowWidth / 2
    val desiredArrowCenterX = anchorCenterX - bubbleX
    val arrowCenterX = desiredArrowCenterX.coerceIn(minArrowCenterX, maxArrowCenterX)

    val arrowParams = ivArrow.layoutParams as FrameLayout.LayoutParams
    arrowParams.leftMargin = arrowCenterX - arrowWidth / 2
    // The arrow hangs below the bubble and overlaps it by arrowAttachOverlapPx.
    arrowParams.topMargin = bubbleHeight - arrowAttachOverlapPx
    ivArrow.layoutParams = arrowParams

    // Measured again after the arrow margin is set, so the height includes the arrow.
    contentView.measure(
      View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
      View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    val popupHeight = contentView.measuredHeight
    // The popup sits above the anchor with a gap, but never above the frame top plus 8 dp.
    val desiredPopupY = anchorY - popupHeight - bubbleAnchorGapPx
    val popupY = desiredPopupY.coerceAtLeast(displayRect.top + dp(8))

    // Convert screen coordinates into the window coordinates used by the popup.
    val recyclerRect = IntArray(2)
    val recyclerWindowRect = IntArray(2)
    recyclerView.getLocationOnScreen(recyclerRect)
    recyclerView.getLocationInWindow(recyclerWindowRect)

    // The offset between the list's screen and window positions converts screen coordinates into
    // coordinates relative to the window.
    val screenDx = recyclerRect[0] - recyclerWindowRect[0]
    val screenDy = recyclerRect[1] - recyclerWindowRect[1]
    val localX = bubbleX - screenDx
    val localY = popupY - screenDy

    if (popup.isShowing) {
      // Passing -1 for width and height keeps the popup's current size.
      popup.update(localX, localY, -1, -1)
    } else {
      popup.showAtLocation(recyclerView, 0, localX, localY)
    }
  }

  // Dismissal runs asynchronously and also clears any pending request.
  fun close() {
    scope.launch(Dispatchers.Main.immediate) {
      mutex.withLock { dismissLocked(clearPending = true) }
    }
  }

  fun onRecyclerViewportChanged() {
    scope.launch(Dispatchers.Main.immediate) {
      mutex.withLock {
        if (isShowing) {
          updateOrDismissCurrentLocked()
        } else {
          tryShowPendingLocked()
        }
      }
    }
  }

  fun release() {
    close()
  }

  // Repeating the request for the message already shown does nothing. Any other id replaces the
  // current popup.
  fun requestShowForMessage(messageId: String) {
    scope.launch(Dispatchers.Main.immediate) {
      mutex.withLock {
        if (isShowing && currentMessageId == messageId) return@withLock

        pendingMessageId = messageId
        if (isShowing) {
          dismissLocked(clearPending = false)
        }
        tryShowPendingLocked()
      }
    }
  }

  companion object {
    /** The default top occlusion: none. */
    @JvmStatic
    fun readText0(): Int = 0

    /**
     * close only launches the dismissal, so onBubbleClick can run before the popup is gone.
     */
    @JvmStatic
    fun handlePopupClick(controller: CorrectionTipPopupController, view: View) {
      val targetMessageId = controller.currentMessageId ?: return
      controller.close()
      controller.onBubbleClick(targetMessageId)
    }
  }
}
