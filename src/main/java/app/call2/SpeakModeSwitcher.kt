/*
 * Switches the call between speaking modes, restarting the realtime engine only when the session
 * says it must. Without an engine switch, the mode is applied at once. Otherwise a loading dialog
 * covers the suspending switch, and the outcome decides whether to apply the new mode, revert the
 * saved preference, or just show a toast.
 */
package app.call2

import com.android.appfw.CenterToast
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.realtime.RealtimeCallSession
import com.lorrizo.voca.module.call.CallActivity
import com.lorrizo.voca.module.call.CallLoadingDialogFragment

internal class SpeakModeSwitcher(
    private val newMode: Boolean,
    private val activity: CallActivity,
    private val previousMode: Boolean,
) {

    suspend fun switchMode() {
        if (!RealtimeCallSession.needsEngineSwitch(newMode)) {
            activity.applySpeakMode(newMode)
            return
        }
        CallLoadingDialogFragment.showLoading(activity.supportFragmentManager)

        val outcome = RealtimeCallSession.switchSpeakingMode(newMode)

        CallLoadingDialogFragment.dismissLoading(activity.supportFragmentManager)
        // The activity may close during the suspending switch, so results are never applied to a
        // finishing or destroyed screen.
        if (activity.isFinishing || activity.isDestroyed) return

        when (outcome) {
            RealtimeCallSession.ModeSwitchResult.Switched ->
                activity.applySpeakMode(newMode)
            is RealtimeCallSession.ModeSwitchResult.Restored -> {
                activity.revertSpeakModePref(outcome.hold)
                CenterToast.show(activity, R.string.speak_mode_switch_restored)
            }
            RealtimeCallSession.ModeSwitchResult.Disconnected ->
                activity.revertSpeakModePref(previousMode)
            RealtimeCallSession.ModeSwitchResult.Busy ->
                CenterToast.show(activity, R.string.speak_mode_switch_busy)
        }
    }
}
