/*
 * Decides whether the call may start and what to show when it may not. Guests skip the quota
 * check. For other users checkQuota runs: Exhausted opens the subscription screen, and a network
 * failure is logged and shown as an error toast. When the microphone permission is already held,
 * the flow continues to startPermissionCheck. Otherwise it closes the loading dialog and shows the
 * record-consent dialog.
 */
package app.call2

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.android.appfw.CenterToast
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.TAList
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.module.subscribe.SubScribeActivity
import com.lorrizo.voca.widgets.RecordConsentDialogFragment
import kotlinx.coroutines.delay

// Variant 0 launches the call after a short wait; any other variant runs the guest/quota/permission preflight.
internal class CallPreflightTask(
    private val controller: CallLauncher,
    private val topic: TAList,
    private val variant: Int
) {
    suspend fun run() {
        when (variant) {
            0 -> {
                // The wait can be cancelled: cancelling connectJob during these 4500 ms stops the
                // launch. launchCall does nothing if a call has already launched, and this path
                // always passes needsGuide as false.
                delay(4500)
                controller.launchCall(topic, false)
            }
            else -> {
                val activity = controller.activity
                val isGuest = DbStore.getBoolean("is_guest")
                if (isGuest) {
                    // Guests carry no trial limit, so CallActivity receives -1.
                    controller.trialRemainingSec = null
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                        controller.startPermissionCheck(topic)
                    } else {
                        CallLoadingDialogs.dismissLoading(controller.getFragmentManager())
                        RecordConsentDialogFragment.show(controller.getFragmentManager())
                    }
                    return
                }

                when (val result = controller.checkQuota()) {
                    is CallResult.Proceed -> {
                        // Null for VIP users, so the call has no trial limit.
                        controller.trialRemainingSec = result.remainingSec
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                            controller.startPermissionCheck(topic)
                        } else {
                            CallLoadingDialogs.dismissLoading(controller.getFragmentManager())
                            RecordConsentDialogFragment.show(controller.getFragmentManager())
                        }
                    }

                    is CallResult.Exhausted -> {
                        // Unlike a successful launch, this activity is not finished here.
                        CallLoadingDialogs.dismissLoading(controller.getFragmentManager())
                        val subIntent = Intent(activity, SubScribeActivity::class.java)
                        subIntent.putExtra("fromCallPage", true)
                        activity.startActivity(subIntent)
                    }

                    is NetworkError -> {
                        Logger.e("preflight", result.cause.message ?: "unknown")
                        // The loading dialog is dismissed before the toast, so the screen is left
                        // usable after the failure.
                        CallLoadingDialogs.dismissLoading(controller.getFragmentManager())
                        CenterToast.show(activity, R.string.network_error)
                    }
                }
            }
        }
    }
}
