/*
 * Keeps a TextView's count badge in step with the view model's countdown while the activity is at
 * least STARTED.
 */
package app.avatar.call

import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import kotlinx.coroutines.CoroutineScope

class CountdownLifecycleLambda(
    private val activity: AvatarCallActivity,
    private val textView: TextView,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            activity.viewModel.countdown.collect { sec ->
                val tv = textView
                val sessionMs = activity.callSessionTimingMs()
                // Each tick is formatted together with the session timing read at that moment.
                tv.text = CallDurationUi.formatCountBadge(sec, sessionMs)
            }
        }
    }
}
