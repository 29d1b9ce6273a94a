/*
 * Animates a pulse halo on a push-to-talk button: on each frame the button's pulse view grows by
 * the animated fraction times the scale factor and fades out.
 */
package app.call.control

import android.animation.ValueAnimator
import com.lorrizo.voca.module.call.holdtalk.PushToTalkButton

class PushToTalkScaleListener(
    private val button: PushToTalkButton,
    private val scaleFactor: Float
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(value: ValueAnimator) {
        // The animator must give Float values; fraction 0.5 with factor 0.4 gives scale 1.2.
        val animatedFraction = value.animatedValue as Float
        button.pulseView.apply {
            scaleX = 1.0f + animatedFraction * scaleFactor
            scaleY = 1.0f + animatedFraction * scaleFactor
            // Fade out as the halo grows
            alpha = button.currentScale * (1.0f - animatedFraction)
        }
    }
}
