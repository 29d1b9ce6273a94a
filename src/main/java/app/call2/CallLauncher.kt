/*
 * Drives the start of a call from a topic screen. startWithTopic shows the loading dialog and runs
 * a CallPreflightTask, which after guest, quota and microphone checks calls startPermissionCheck,
 * and a phase collector later calls launchCall. The launched flag is shared by these entry points,
 * so once a call screen has been opened, later start requests are ignored. topic and avatarMode
 * are set by startWithTopic and trialRemainingSec by the preflight, and all of them are read when
 * the call screen's Intent is built.
 */
package app.call2

import android.Manifest
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.android.appfw.CenterToast
import com.lorrizo.request.data.RequestType
import com.lorrizo.request.data.TAList
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.quota.QuotaRepository
import com.lorrizo.voca.model.quota.QuotaRepository.Eligibility
import com.lorrizo.voca.model.vo.TopicMode
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import com.lorrizo.voca.module.call.CallActivity
import app.avatar.call.AvatarCallLaunchArgs
import app.avatar.call.CallMode
import app.call.SuspendBlock
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class CallLauncher(
    val activity: AppCompatActivity,
    internal val topicMode: TopicMode,
    private val onFinished: ((TAList) -> Unit)?
) {
    /**
     * Set by the permission callback while the activity is changing configuration.
     * startPermissionCheck clears it first, even when a call has already launched.
     */
    internal var pendingLaunch = false

    /** A launch waits for the microphone permission, to go on when it is granted. */
    val awaitingPermission: Boolean get() = pendingLaunch
    /**
     * Becomes true only in launchCall. From then on startWithTopic, startPermissionCheck and
     * launchCall return at once, so repeated phases or callbacks cannot open a second call screen.
     */
    private var launched = false
    var connectJob: Job? = null
    internal var guideJob: Job? = null
    internal var topic: TAList? = null
    var avatarMode: Boolean = false
    /**
     * Holds the remaining trial seconds from the quota check, or null for VIP and guest users. A
     * null value reaches CallActivity as -1.
     */
    var trialRemainingSec: Int? = null

    private val quotaRepository: QuotaRepository by lazy { QuotaRepository(activity.applicationContext) }

    /**
     * Registered as a property so that it happens during construction, since the Activity Result
     * API accepts registrations only before the activity is STARTED. A grant with no stored topic
     * does nothing. A grant during a configuration change only sets pendingLaunch instead of
     * starting the call.
     */
    internal val consentLauncher = activity.registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            val topicList = topic ?: return@registerForActivityResult
            if (activity.isChangingConfigurations) {
                pendingLaunch = true
            } else {
                startPermissionCheck(topicList)
            }
        } else {
            CenterToast.show(activity, R.string.permission_microphone_not_avaliable)
        }
    }

    internal fun getFragmentManager() = activity.supportFragmentManager

    init {
        // Bound to the activity's lifecycle, so results under this key reach
        // RecordPermissionCallback only while the activity is started, and the listener is dropped
        // when the activity is destroyed.
        getFragmentManager().setFragmentResultListener("record_consent_request", activity, RecordPermissionCallback(this))
    }

    fun startPermissionCheck(list: TAList) {
        pendingLaunch = false
        if (launched) return
        CallLoadingDialogs.showLoading(getFragmentManager())
        // Starts the session, then waits for its phase to open the call screen.
        activity.lifecycleScope.launch { SuspendBlock(this@CallLauncher, list, 23).invoke(this) }
    }

    fun startWithTopic(isAvatarMode: Boolean, topic: TAList) {
        val avatar = isAvatarMode
        val data = topic
        if (launched) return
        // Stored so the permission callback can resume the launch with the same topic.
        this.topic = data
        avatarMode = avatar
        CallLoadingDialogs.showLoading(getFragmentManager())

        activity.lifecycleScope.launch {
            CallPreflightTask(this@CallLauncher, data, 1).run()
        }
    }

    internal fun launchCall(list: TAList, needsGuide: Boolean) {
        if (launched) return
        launched = true
        // Clearing both jobs keeps a pending delayed launch from acting after the call screen has
        // opened.
        connectJob?.cancel()
        connectJob = null
        guideJob?.cancel()
        guideJob = null
        // The avatar screen gets fixed role-play arguments and no guide or trial extras. Only
        // CallActivity receives needsGuide and the trial seconds.
        if (avatarMode) {
            val intent = Intent(activity, AvatarCallActivity::class.java)
            intent.putExtra(
                "avatar_call_launch_args",
                AvatarCallLaunchArgs(CallMode.ROLE_PLAY, RequestType.SCENE, 4)
            )
            intent.putExtra("avatar_call_topic", list)
            intent.putExtra("avatar_call_topic_mode", topicMode)
            activity.startActivity(intent)
        } else {
            val intent = Intent(activity, CallActivity::class.java).apply {
                putExtra("taDataCall", list)
                putExtra("topic_mode", topicMode)
                putExtra("extra_needs_guide", needsGuide)
                putExtra("extra_trial_remaining_sec", trialRemainingSec ?: -1)
            }
            activity.startActivity(intent)
        }
        onFinished?.invoke(list)
        activity.finish()
    }

    internal suspend fun checkQuota(): CallResult =
        when (val eligibility = quotaRepository.checkEligibility()) {
            is Eligibility.Vip -> CallResult.Proceed(null)
            is Eligibility.Trial -> {
                // Clamped into Int range, so -5 becomes 0 and 3000000000 becomes 2147483647.
                CallResult.Proceed(eligibility.view.remainingSeconds.coerceAtLeast(0L).coerceAtMost(Int.MAX_VALUE.toLong()).toInt())
            }
            is Eligibility.Exhausted -> CallResult.Exhausted
            is Eligibility.NetworkFailed -> NetworkError(eligibility.cause)
        }
}
