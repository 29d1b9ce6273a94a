/*
 * Runs an endless pulse on one image view by scaling it from 0.9 to 1.1 and back. startPulse
 * builds, starts and stores an AnimatorSet in animatorSet, and stopPulse cancels that set, clears
 * the field and eases the view back to full size over 120 ms. The field is the only shared state,
 * and clearing it lets the next start build a fresh set.
 */
package app.store

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView

class CirclePulse(circleView: AppCompatImageView) {
    val circleView: ImageView = circleView
    var animatorSet: AnimatorSet? = null

    companion object {
        /**
         * Cancelling leaves the scale wherever the pulse stopped, so the view is animated back to
         * 1.
         */
        fun stopPulse(pulse: CirclePulse) {
            pulse.animatorSet?.cancel()
            pulse.animatorSet = null
            pulse.circleView.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(120L)
                .setInterpolator(LinearInterpolator())
                .start()
        }
    }

    fun startPulse() {
        val running = animatorSet
        // A running set means a pulse is already on, so repeated calls do not stack animations.
        if (running != null && running.isRunning) return
        circleView.scaleX = 0.9f
        circleView.scaleY = 0.9f
        // Three even keyframes over 640 ms give 320 ms of growing and 320 ms of shrinking; each
        // cycle ends where it began, so RESTART loops without a jump.
        val scaleX = ObjectAnimator.ofFloat(circleView, View.SCALE_X, 0.9f, 1.1f, 0.9f).also {
            it.duration = 640L
            it.repeatCount = ObjectAnimator.INFINITE
            it.repeatMode = ObjectAnimator.RESTART
            it.interpolator = LinearInterpolator()
        }
        val scaleY = ObjectAnimator.ofFloat(circleView, View.SCALE_Y, 0.9f, 1.1f, 0.9f).also {
            it.duration = 640L
            it.repeatCount = ObjectAnimator.INFINITE
            it.repeatMode = ObjectAnimator.RESTART
            it.interpolator = LinearInterpolator()
        }
        AnimatorSet().apply {
            playTogether(scaleX, scaleY)
            start()
            animatorSet = this
        }
    }
}
