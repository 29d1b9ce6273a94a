/*
 * Mirrors the overlay view model's state into a sticky hint TextView while the activity is at
 * least STARTED. Visible and VisibleText both show their text, and null hides the hint.
 */
package app.avatar.call

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import kotlinx.coroutines.CoroutineScope

class ViewLifecycleLambda(
    private val activity: AvatarCallActivity,
    private val textView: TextView,
    private val anchorView: View,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            activity.viewModel.overlayVM.state.collect { state ->
                val statusView = textView
                val mainButton = anchorView
                when (state) {
                    null -> avatarHintSticky(statusView, "", visible = false)
                    is Visible -> avatarHintSticky(statusView, state.text, visible = true)
                    is VisibleText -> avatarHintSticky(statusView, state.text, visible = true)
                    is Dismiss -> {
                        // A dismiss is ignored while the main button is visible or a scenario
                        // switch is in progress; return@collect skips only this emission, and
                        // collection continues.
                        val skipClear = activity
                        if (mainButton.visibility == View.VISIBLE ||
                            skipClear.scenarioSwitchState.value is ScenarioSwitchState.Switching
                        ) {
                            return@collect
                        }
                        val st = skipClear.viewModel.state.value
                        // Connected and Speaking count as typing, and in those states the AI
                        // overlay is shown after the hint is cleared; for example, a dismiss
                        // during Speaking clears the text and then shows the overlay.
                        val typing = st == CallState.Connected || st == CallState.Speaking
                        statusView.text = ""
                        statusView.visibility = View.GONE
                        if (typing) {
                            skipClear.showAiOverlay()
                        }
                    }
                }
            }
        }
    }
}
