/*
 * Switches the call's speaking mode. When no engine switch is needed, the mode is applied
 * directly. Otherwise the session switch runs behind a loading dialog, and its result updates the
 * activity's mode, preference or toast.
 */
package app.avatar.call

import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.realtime.RealtimeCallSession
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import com.lorrizo.voca.module.call.CallLoadingDialogFragment

internal suspend fun speakModeSwitch(
    speakMode: Boolean,
    activity: AvatarCallActivity,
    previousSpeakMode: Boolean,
) {
    if (!RealtimeCallSession.needsEngineSwitch(speakMode)) {
        activity.applySpeakMode(speakMode)
        return
    }
    CallLoadingDialogFragment.showLoading(activity.supportFragmentManager)
    val result = RealtimeCallSession.switchSpeakingMode(speakMode)
    CallLoadingDialogFragment.dismissLoading(activity.supportFragmentManager)
    // The switch suspends, so the activity may be gone when it returns. The dialog is dismissed
    // before this check either way.
    if (activity.isFinishing || activity.isDestroyed) return
    when (result) {
        RealtimeCallSession.ModeSwitchResult.Switched ->
            activity.applySpeakMode(speakMode)
        is RealtimeCallSession.ModeSwitchResult.Restored -> {
            activity.revertSpeakModePref(result.hold)
            activity.avatarToast(activity.getString(R.string.speak_mode_switch_restored))
        }
        // Disconnected falls back to the caller's previous mode, while Restored uses the hold
        // value the result carries.
        RealtimeCallSession.ModeSwitchResult.Disconnected ->
            activity.revertSpeakModePref(previousSpeakMode)
        RealtimeCallSession.ModeSwitchResult.Busy ->
            activity.avatarToast(activity.getString(R.string.speak_mode_switch_busy))
    }
}
