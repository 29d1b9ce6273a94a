package com.lorrizo.voca.module.main

import android.content.Intent
import app.avatar.call.AvatarCallLaunchArgs
import app.avatar.call.CallMode
import app.call2.CallLoadingDialogs
import com.android.appfw.CenterToast
import com.lorrizo.helper.db.DbStore
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.quota.QuotaRepository.Eligibility
import com.lorrizo.voca.model.realtime.CallPhase
import com.lorrizo.voca.model.realtime.RealtimeCallSession
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import com.lorrizo.voca.module.subscribe.SubScribeActivity
import kotlinx.coroutines.flow.first

/**
 * The avatar entry's gate, run while the loading dialog shows: guests and users with time left go
 * on to the microphone step, an exhausted quota opens the subscribe page (which may hand back
 * "result_launch_avatar"), and a failed check shows the network toast.
 */
internal suspend fun checkAvatarGates(activity: MainActivity) {
    val fm = activity.supportFragmentManager
    if (DbStore.getBoolean("is_guest")) {
        if (!activity.abortIfLeftDuringPreflight()) activity.ensureAudioPermissionThenStart()
        return
    }
    val eligibility = activity.quotaRepo.checkEligibility()
    if (activity.abortIfLeftDuringPreflight()) return
    when (eligibility) {
        is Eligibility.Vip, is Eligibility.Trial -> activity.ensureAudioPermissionThenStart()
        is Eligibility.Exhausted -> {
            CallLoadingDialogs.dismissLoading(fm)
            activity.subscribeResultLauncher.launch(
                Intent(activity, SubScribeActivity::class.java).putExtra("fromAvatarEntry", true),
            )
        }
        is Eligibility.NetworkFailed -> {
            CallLoadingDialogs.dismissLoading(fm)
            CenterToast.show(activity, R.string.network_error)
        }
    }
}

/**
 * Waits for the avatar call started by startAvatarFreeChatConnected to connect, then opens the
 * avatar call page in free-chat mode once; a failed connection closes the loading with a toast.
 */
internal suspend fun startAvatarFreeChatPhase(activity: MainActivity) {
    val phase = RealtimeCallSession.phase.first {
        it is CallPhase.Connected || it is CallPhase.InCall || it is CallPhase.Failed
    }
    CallLoadingDialogs.dismissLoading(activity.supportFragmentManager)
    if (phase is CallPhase.Failed) {
        val reason = phase.reason?.takeIf { it.isNotBlank() }
        if (reason != null) CenterToast.show(activity, reason) else CenterToast.show(activity, R.string.connection_error)
        return
    }
    if (activity.avatarFreeChatLaunched) return
    activity.avatarFreeChatLaunched = true
    activity.startActivity(
        Intent(activity, AvatarCallActivity::class.java)
            .putExtra("avatar_call_launch_args", AvatarCallLaunchArgs(CallMode.FREE_CHAT, null, 2)),
    )
}
