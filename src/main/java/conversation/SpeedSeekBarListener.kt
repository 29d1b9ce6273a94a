/*
 * Turns SeekBar progress into a speed, stores it on the controller and refreshes the label on
 * every change.
 */
package conversation

import android.view.HapticFeedbackConstants
import android.widget.SeekBar
import com.lorrizo.voca.model.conversation.ConversationSpeed

class SpeedSeekBarListener(private val controller: SpeedSliderController) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val newSpeed = ConversationSpeed.fromIndex(progress)
        val changed = newSpeed != controller.speed
        controller.speed = newSpeed
        controller.updateLabel()
        // The haptic tick fires only for user drags that land on a new speed, not for programmatic
        // progress or a repeat of the same step.
        if (fromUser && changed) {
            seekBar.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) { }

    override fun onStopTrackingTouch(seekBar: SeekBar) { }
}
