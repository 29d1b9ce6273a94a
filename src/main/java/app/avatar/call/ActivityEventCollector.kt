/*
 * Routes values from the call activity's flows into AvatarCallActivity UI updates, picking one
 * branch by the kind fixed at construction. Each branch casts the value to the type it expects, so
 * a collector must be attached to the flow that matches its kind, or the cast throws.
 */
package app.avatar.call

import android.os.SystemClock
import android.widget.TextView
import com.lorrizo.helper.db.DbStore
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.realtime.CallConnectionUi
import com.lorrizo.voca.model.realtime.CameraUi
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import com.lorrizo.voca.module.avatar.call.AvatarChatListDialogFragment
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.max

/** AvatarCallActivity 各数据流的收集分支，按 [kind] 区分。*/
class ActivityEventCollector(
    private val activity: AvatarCallActivity,
    private val kind: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val host = activity
        when (kind) {
            0 -> host.renderConnectionUi(value as CallConnectionUi)
            1 -> host.renderCamera(value as CameraUi)
            2 -> {
                when (val event = value as CallEvent) {
                    is EmptyCallHandler -> {
                        host.finish()
                    }
                    LowBalanceWarning -> host.avatarToast(host.getString(R.string.avatar_trial_low_balance))
                    is ShowToast -> {
                        host.avatarToast(event.message)
                    }
                    PrepareSummary -> {
                        host.prepareCallUiForSummary()
                        // The start time is taken after the UI is prepared, from a monotonic clock
                        // that wall-clock changes do not affect.
                        host.summaryLoadingStartMs = SystemClock.elapsedRealtime()
                    }
                    is LaunchSummary -> host.launchSummary(event)
                    TrialExpired -> {
                        // 游客不弹试用到期对话框
                        if (!DbStore.getBooleanBlocking("is_guest")) {
                            host.showTrialExpiredDialog()
                        }
                    }
                }
            }
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val list = value as List<Nothing>
                // If no fragment is returned, the list from this emission is dropped.
                val fragment: AvatarChatListDialogFragment? = host.ensureChatListShown()
                fragment?.submit(list)
            }
            4 -> {
                // The wanted flag is stored first so that the visibility step reads the new value.
                host.interruptHintWanted = value as Boolean
                host.applyInterruptHintVisibility()
            }
            // The emitted value is ignored, and any emission triggers a refresh.
            5 -> host.refreshAudioWaveVisibility()
            else -> if (value as Boolean) {
                host.guidePending = true
                host.rolePlayCountdownPendingGuide = true
                host.rolePlayProgressCountdown?.cancel()
                host.rolePlayProgressCountdown = null
                host.findViewById<TextView>(R.id.rolePlayCountdownChip)?.let { view ->
                    // 倒计时显示重置为完整的 60 秒（mm:ss）
                    val totalSec = max(0, (60_000L / 1000).toInt())
                    val minutes = totalSec / 60
                    val seconds = totalSec % 60
                    val clock = minutes.toString().padStart(2, '0') + ":" + seconds.toString().padStart(2, '0')
                    view.text = host.getString(R.string.complete_time_left, clock)
                }
                // This is called last so that it sees both pending flags set above.
                host.maybeShowGuide()
            }
        }
    }
}
