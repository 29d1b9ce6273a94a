/*
 * Turns each call-session phase into a step of the launch. InCall always opens the call screen,
 * while Connected and BringingUp open it at once only when autoLaunch is set. Without autoLaunch,
 * Connected starts a delayed CallPreflightTask (variant 0) only if connectJob is empty. Failed
 * cancels that job, closes the loading dialog and shows the phase's reason, or a generic
 * connection error when the reason is null or blank, such as "  ". Other phases are ignored, and
 * repeated launch calls are absorbed by the launched flag in CallLauncher.
 */
package app.call2

import androidx.lifecycle.lifecycleScope
import com.android.appfw.CenterToast
import com.lorrizo.request.data.TAList
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.realtime.CallPhase
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class CallPhaseCollector(
    private val autoLaunch: Boolean,
    private val controller: CallLauncher,
    private val topic: TAList,
    private val needsGuide: Boolean
) : FlowCollector<CallPhase> {
    override suspend fun emit(value: CallPhase) {
        val activity = controller.activity
        when {
            value is CallPhase.Connected -> {
                if (autoLaunch) {
                    controller.launchCall(topic, needsGuide)
                } else if (controller.connectJob == null) {
                    controller.connectJob = activity.lifecycleScope.launch {
                        CallPreflightTask(controller, topic, 0).run()
                    }
                }
            }
            value is CallPhase.BringingUp -> {
                if (autoLaunch) {
                    controller.launchCall(topic, needsGuide)
                }
            }
            value is CallPhase.InCall -> {
                controller.launchCall(topic, needsGuide)
            }
            value is CallPhase.Failed -> {
                controller.connectJob?.cancel()
                CallLoadingDialogs.dismissLoading(controller.getFragmentManager())
                val reason = value.reason?.takeIf { it.isNotBlank() }
                if (reason != null) {
                    CenterToast.show(activity, reason)
                } else {
                    CenterToast.show(activity, R.string.connection_error)
                }
            }
        }
    }
}
