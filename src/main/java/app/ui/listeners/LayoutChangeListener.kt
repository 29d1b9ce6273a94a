/*
 * Reacts to layout changes on several call and avatar screens, choosing the work by kind and
 * casting target and payload to what that kind expects, so a mismatched pair throws on the first
 * layout. All branches except the hold block one unregister themselves and act once; the hold
 * block branch reapplies on every pass while its holder is visible.
 */
package app.ui.listeners

import android.view.View
import com.lorrizo.voca.module.avatar.call.AvatarCallGuideDialogFragment
import com.lorrizo.voca.module.avatar.call.AvatarChatListDialogFragment
import com.lorrizo.voca.module.avatar.call.AvatarTaskTagView
import com.lorrizo.voca.module.call.CallActivity
import com.lorrizo.voca.widgets.BubbleTooltipView

class LayoutChangeListener(
    private val kind: Int,
    private val target: Any?,
    private val payload: Any?,
) : View.OnLayoutChangeListener {

    /**
     * Takes the same values in another order; target must be a View here.
     */
    constructor(payload: Any?, target: View, kind: Int) : this(kind, target, payload)

    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        when (kind) {
            KIND_HOLD_BLOCK -> {
                val holder = target as View
                if (holder.visibility == View.VISIBLE) {
                    (payload as HoldBlockStates).applyHoldBlock(holder)
                }
            }
            KIND_TASK_TAG_ARROW -> {
                v.removeOnLayoutChangeListener(this)
                val tag = target as AvatarTaskTagView
                // Close button center in the parent's coordinates: tag left 100, button left 40
                // and width 20 give 150, and subtracting a bubble left of 120 puts the arrow at
                // 30.
                val closeVisibleCenter = tag.left.toFloat() +
                    tag.closeButton.left.toFloat() + tag.closeButton.width / 2f
                (payload as BubbleTooltipView)
                    .setArrowCenterX(closeVisibleCenter - payload.left)
            }
            KIND_GUIDE_CENTER -> {
                v.removeOnLayoutChangeListener(this)
                val dialog = payload as AvatarCallGuideDialogFragment
                val dialogTop = dialog.anchors?.let { dialog.localY(it.listBottomY) }
                    ?: ((target as View).height * 2f / 3f)
                val y = dialogTop - v.height
                // Puts v's bottom at dialogTop, clamped to 0: dialogTop 600 with height 200 gives
                // 400, and with height 700 gives 0.
                v.y = if (y < 0f) 0f else y
            }
            KIND_CHATLIST_TIP -> {
                v.removeOnLayoutChangeListener(this)
                val dialog = target as AvatarChatListDialogFragment
                if (dialog.visibleRequested) {
                    (payload as String?)?.let {
                        dialog.correctionTip?.requestShowForMessage(it)
                    }
                }
                dialog.correctionTip?.onRecyclerViewportChanged()
            }
            else -> {
                // Covers KIND_CALL_TIP and any other kind; here target holds the message and
                // payload holds the activity.
                val activity = payload as CallActivity
                v.removeOnLayoutChangeListener(this)
                (target as String?)?.let { activity.correctionTipPopup.requestShowForMessage(it) }
                activity.correctionTipPopup.onRecyclerViewportChanged()
            }
        }
    }

    companion object {
        const val KIND_HOLD_BLOCK = 0
        const val KIND_TASK_TAG_ARROW = 1
        const val KIND_GUIDE_CENTER = 2
        const val KIND_CHATLIST_TIP = 3
        const val KIND_CALL_TIP = 4
    }
}
