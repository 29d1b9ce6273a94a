/*
 * Positions the avatar call's bottom controls once, after a layout. It first fits the background
 * image to the anchor. It then either reapplies a frozen offset or computes a new upward offset
 * from the anchor and control heights. Afterwards it refreshes each overlay dialog it finds, plus
 * the activity's scrim, hold windows and guide. The frozen flag and offset live on the activity,
 * so a pass built with freezeControls fixes the offset for every later pass.
 */
package app.avatar.call

import android.view.View
import android.widget.ImageView
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.module.avatar.call.AvatarBottomScrimDialogFragment
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import com.lorrizo.voca.module.avatar.call.AvatarChatListDialogFragment
import com.lorrizo.voca.widgets.CallBubbleDialogFragment
import com.lorrizo.voca.widgets.InterruptHintDialogFragment
import payment.util.PaymentHelper

internal class LayoutScrimAlignListener(
    private val anchorView: View,
    private val activity: AvatarCallActivity,
    private val bottomControls: View,
    private val bottomOffset: Float,
    private val freezeControls: Boolean,
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        // The listener removes itself on the first callback, so each registration aligns at most
        // once.
        v.removeOnLayoutChangeListener(this)
        val img = activity.findViewById<ImageView>(R.id.imgBackground)
        PaymentHelper.applyImageMatrix(
            anchorView,
            img,
            activity.scenePlacement,
            activity.currentBottomInsetPx.toFloat(),
        )
        // A frozen offset is reused as is, without measuring. The same refresh sequence as the
        // normal path then runs.
        if (activity.bottomControlsFrozen) {
            bottomControls.translationY = activity.frozenBottomControlsTranslationY
            InterruptHintDialogFragment.find(activity.supportFragmentManager)
                ?.refreshPosition()
            CallBubbleDialogFragment.find(activity.supportFragmentManager)
                ?.refreshPosition()
            AvatarChatListDialogFragment.findChatListDialog(activity.supportFragmentManager)
                ?.refreshPosition()
            AvatarBottomScrimDialogFragment.findBottomScrimDialog(
                activity.supportFragmentManager,
            )?.refreshPosition()
            activity.applyBottomScrimLower()
            activity.refreshHoldWindows()
            activity.maybeShowGuide()
            return
        }
        val anchorH = anchorView.height
        val controlsH = bottomControls.height
        // If either view is unmeasured (height 0), nothing below runs for this pass, not even the
        // dialog refreshes.
        if (anchorH > 0 && controlsH > 0) {
            val boundsOffset = PaymentHelper.computeBoundsOffset(
                anchorView,
                activity.scenePlacement,
                bottomOffset,
            )
            val density = activity.resources.displayMetrics.density
            val liftPx = density * 26f + boundsOffset
            val minTranslation = anchorH - controlsH - bottomOffset
            // Example: density 2 and boundsOffset 10 give liftPx 62. Heights 1000 and 200 with
            // bottomOffset 40 give minTranslation 760. That makes lifted -698, which becomes
            // translationY. A lifted of 0 or more leaves the controls at 0.
            val lifted = liftPx - minTranslation
            // Controls are only ever moved upwards.
            val translationY = if (lifted < 0f) lifted else 0f
            bottomControls.translationY = translationY
            // Only a pass built with freezeControls stores the offset, which the frozen branch
            // above then reuses.
            if (freezeControls) {
                activity.frozenBottomControlsTranslationY = translationY
                activity.bottomControlsFrozen = true
            }
            InterruptHintDialogFragment.find(activity.supportFragmentManager)
                ?.refreshPosition()
            CallBubbleDialogFragment.find(activity.supportFragmentManager)
                ?.refreshPosition()
            AvatarChatListDialogFragment.findChatListDialog(activity.supportFragmentManager)
                ?.refreshPosition()
            AvatarBottomScrimDialogFragment.findBottomScrimDialog(
                activity.supportFragmentManager,
            )?.refreshPosition()
            activity.applyBottomScrimLower()
            activity.refreshHoldWindows()
            activity.maybeShowGuide()
        }
    }
}
