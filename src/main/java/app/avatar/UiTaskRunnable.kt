/*
 * Wraps one UI step as a Runnable: the task id picks the step and the payload is the object it
 * acts on. Ids 0 to 7 each map to one step, and any other id falls through to the tooltip
 * alignment. Every branch casts the payload, so its type must match the id or a ClassCastException
 * is thrown.
 */
package app.avatar

import android.animation.ValueAnimator
import android.opengl.GLSurfaceView
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import app.avatar.call.ScrollbarDecoration
import app.topic.AnimatorUpdateHandler
import com.lorrizo.voca.databinding.OverlayCallGuideBinding
import com.lorrizo.voca.module.avatar.AvatarStyleEditActivity
import com.lorrizo.voca.module.avatar.call.AvatarBottomScrimDialogFragment
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import com.lorrizo.voca.module.avatar.call.AvatarKeyboardBarDialogFragment
import com.lorrizo.voca.module.call.guide.CallGuideOverlay
import com.lorrizo.voca.module.question.action.ActionSelectImprove
import com.lorrizo.voca.widgets.CallBubbleDialogFragment
import com.lorrizo.voca.widgets.InterruptHintDialogFragment

class UiTaskRunnable(private val taskId: Int, private val payload: Any) : Runnable {
    override fun run() {
        when (taskId) {
            0 -> AvatarStyleEditActivity.hideLoadingBar(payload as ProgressBar)
            1 -> AvatarStyleEditActivity.fadeInSurface(payload as GLSurfaceView)
            2 -> AvatarCallActivity.prepareBubble(payload as CallBubbleDialogFragment)
            3 -> AvatarCallActivity.prepareInterruptHint(payload as InterruptHintDialogFragment)
            4 -> AvatarCallActivity.refreshBottomScrim(payload as AvatarBottomScrimDialogFragment)
            5 -> AvatarKeyboardBarDialogFragment.focusAndShowIme(payload as EditText)
            6 -> {
                // Cancels any fade still running, then animates the thumb alpha from its current
                // value to 0 over 500 ms. The animator is stored so the next run can cancel it.
                // Nothing happens while the decoration has no RecyclerView.
                val decoration = payload as ScrollbarDecoration
                val recyclerView = decoration.recyclerView
                if (recyclerView != null) {
                    decoration.fadeAnimator?.cancel()
                    val animator = ValueAnimator.ofFloat(decoration.thumbAlpha, 0.0f)
                    animator.setDuration(500L)
                    animator.addUpdateListener(AnimatorUpdateHandler(3, decoration, recyclerView))
                    animator.start()
                    decoration.fadeAnimator = animator
                }
            }
            7 -> ActionSelectImprove.enableButton(payload as AppCompatButton)
            else -> {
                // Places the tap-word tooltip and its arrow just below the highlighted word in the
                // mock message. It does nothing if the step view's parent is not a ViewGroup, the
                // word is missing from the text, or the text has no layout yet.
                val overlay = payload as CallGuideOverlay
                val highlightWord: String = overlay.highlightWord
                val tvMockAiMsg2 = (overlay._binding as OverlayCallGuideBinding).tvMockAiMsg2
                val stepTapWord = (overlay._binding as OverlayCallGuideBinding).stepTapWord
                val ivStepTapWordArrow = (overlay._binding as OverlayCallGuideBinding).ivStepTapWordArrow
                val parent = stepTapWord.parent
                val group = parent as? ViewGroup
                if (group != null) {
                    val text = tvMockAiMsg2.text
                    val message = text?.toString()
                    val start = (message ?: "").indexOf(highlightWord)
                    if (start >= 0) {
                        // end is the offset just past the word, so the average of the two
                        // horizontal positions is the word's centre.
                        val end = highlightWord.length + start
                        val layout = tvMockAiMsg2.layout
                        if (layout != null) {
                            val lineForOffset = layout.getLineForOffset(start)
                            // Example: word edges at 40 and 100 px give a centre of 70; adding 16
                            // px of left padding gives 86 in the text view's own coordinates.
                            val centerX =
                                (layout.getPrimaryHorizontal(start) + layout.getPrimaryHorizontal(end)) / 2.0f + tvMockAiMsg2.totalPaddingLeft
                            val bottomY =
                                (layout.getLineBottom(lineForOffset) + tvMockAiMsg2.totalPaddingTop).toFloat()
                            val textLocation = IntArray(2)
                            tvMockAiMsg2.getLocationInWindow(textLocation)
                            val groupLocation = IntArray(2)
                            group.getLocationInWindow(groupLocation)
                            // Converts from text-view to group coordinates by adding the
                            // difference of their window positions. Text at x 200 and group at x
                            // 50 add 150, so 86 becomes 236.
                            overlay.alignTooltip(
                                group,
                                stepTapWord,
                                ivStepTapWordArrow,
                                (textLocation[0] - groupLocation[0] + centerX).toFloat(),
                                (textLocation[1] - groupLocation[1] + bottomY).toFloat(),
                                false
                            )
                        }
                    }
                }
            }
        }
    }
}
