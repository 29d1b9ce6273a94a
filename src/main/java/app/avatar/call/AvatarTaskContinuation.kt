/*
 * Suspend helpers that run the follow-up work of call, login, register, subscription and settings
 * screens once a coroutine is started for them. Most take the screen or view model as an argument
 * and act on it directly: they navigate, show dialogs, set view visibility or push values into its
 * state fields. Several pipe view model flows into collector objects chosen by a numeric selector.
 * Network and storage failures are caught inside each helper and turned into logs, toasts, cached
 * data or failure views, so callers get no exception from those calls.
 */
package app.avatar.call

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.TextView
import app.call.summary.UiStateCollector
import com.android.appfw.CenterToast
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.GsonUtil
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.ConversationSettingData
import com.lorrizo.request.data.Setting
import com.lorrizo.request.data.SubscriptionStatusRequest
import com.lorrizo.request.data.SubscriptionStatusView
import com.lorrizo.request.data.VolceUpdateBotRequest
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.conversation.ConversationSettingCache
import com.lorrizo.voca.model.manager.TtsApiPlayer
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.pay.PayManager
import com.lorrizo.voca.model.pronunciation.PronunciationWord
import com.lorrizo.voca.model.provider.QuestionPageProvider
import com.lorrizo.voca.model.realtime.RealtimeCallSession
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import com.lorrizo.voca.module.avatar.call.AvatarCallSettingsSheet
import com.lorrizo.voca.module.avatar.call.AvatarCallVM
import com.lorrizo.voca.module.call.CallActivity
import com.lorrizo.voca.module.call.CallLoadingDialogFragment
import com.lorrizo.voca.module.call.holdtalk.CallSettingsSheet
import com.lorrizo.voca.module.rating.RatingDialogFragment
import com.lorrizo.voca.module.register.InfoDialogFragment
import com.lorrizo.voca.module.register.LoginActivity
import com.lorrizo.voca.module.register.RegisterActivity
import com.lorrizo.voca.module.register.VerifyCodeActivity
import com.lorrizo.voca.module.subscribe.AutoRenewManageActivity
import com.lorrizo.voca.module.subscribe.SubScribeActivity
import app.store.FeedbackHelper
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import recorddetail.PronunciationPanel
import recorddetail.SummaryLoader
import retrofit2.HttpException
import app.call.control.HoldToTalkController
import app.call.control.SpeakingModeStore
import app.call.SuspendBlock
import com.lorrizo.helper.utils.AppTokenProvider
import java.io.IOException

internal suspend fun launchAfterMinDelay(activity: AvatarCallActivity, intent: Intent) {
    // Waits until at least 1000 ms have passed since summary loading began. If 300 ms have elapsed
    // it waits 700 ms; if 1500 ms have elapsed, remaining is negative and there is no wait.
    val elapsed = SystemClock.elapsedRealtime() - activity.summaryLoadingStartMs
    val remaining = 1000L - elapsed
    if (remaining > 0) {
        delay(remaining)
    }
    // The activity may have finished during the delay, so it is checked again before navigating.
    if (activity.isFinishing || activity.isDestroyed) return
    activity.startActivity(intent)
    activity.finish()
    // Called after finish so the swap happens without a transition animation.
    activity.overridePendingTransition(0, 0)
}

internal suspend fun markFlagTrue(key: String) {
    // Any write failure is swallowed, so the flag can stay unset without the caller knowing.
    kotlin.runCatching {
        DbStore.putBoolean(key, true)
    }
}

/** Renders each camera state; collect suspends this coroutine for good. */
internal suspend fun collectCameraUi(scope: CoroutineScope, activity: AvatarCallActivity) {
    activity.viewModel.cameraUi.collect(ActivityEventCollector(activity, 1))
}

internal suspend fun collectTaskCount(activity: AvatarCallActivity, view: TextView) {
    // Each new task count is passed to the collector bound to the given view. This call returns
    // only when the flow completes or the coroutine is cancelled.
    activity.viewModel.taskCount.collect(UiStateCollector(4, view))
}

internal suspend fun collectActiveChat(activity: AvatarCallActivity, view: View) {
    activity.viewModel.activeChat.collect(UiStateCollector(5, view))
}

internal suspend fun selectSubtitleAndSpeak(sheet: AvatarCallSettingsSheet) {
    // Reads both stored modes and applies them to the sheet, subtitle first, then speaking mode.
    sheet.selectSubtitle(SubtitleModeResolver.getSubtitleMode())
    sheet.selectSpeak(SpeakingModeStore.readMode())
}

internal suspend fun exitTaskChat(viewModel: AvatarCallVM) {
    val result = kotlin.runCatching {
        // Builds the request for the plain avatar chat context, then switches the live session to
        // it.
        val req: VolceUpdateBotRequest = viewModel.buildUpdateBotRequest("AvatarChatTalk")
        RealtimeCallSession.switchContext(req)
    }
    result.exceptionOrNull()?.let { e ->
        Logger.e("AvatarCallVM", "exitTaskChat failed: ${e.message}")
    }
    // A failed switch is handled like an empty answer
    if (result.getOrNull() == null) {
        viewModel.awaitingWelcomeAnswering = false
        viewModel.exitWelcomePhase()
    }
    // Runs whether or not the switch succeeded, so the context switch is always closed.
    viewModel.endContextSwitch()
}

internal suspend fun runSettingTaskOnIo(setting: Setting, key: String) =
    withContext(Dispatchers.IO) { SuspendBlock(setting, key, 18).invoke(this) }

internal suspend fun refreshSubtitleMode(viewModel: AvatarCallVM) {
    viewModel._subtitleMode.value = SubtitleModeResolver.getSubtitleMode()
}

internal suspend fun checkGuideAndBind(viewModel: AvatarCallVM, data: AvatarCallLaunchArgs) {
    val guided = DbStore.getBoolean("is_avatar_call_guided")
    // A missing guide flag only raises the guide request and does not stop the binding below.
    if (!guided) {
        viewModel.waitingForGuide = true
        viewModel._needsGuide.value = true
    }
    val isGuest = DbStore.getBoolean("is_guest")
    // Guests skip the quota preflight and bind at once.
    if (isGuest) {
        viewModel.bindOngoingCall(data)
        return
    }
    val ok = viewModel.preflightQuota()
    if (ok) {
        viewModel.bindOngoingCall(data)
    } else {
        // trySend does not suspend; if the channel cannot accept the event, it is not delivered.
        viewModel._events.trySend(TrialExpired)
    }
}

internal suspend fun sendRatingFeedback(context: Context, fragment: RatingDialogFragment) {
    context.run {
        val subject = getString(R.string.feedback_mail_subject)
        val body = getString(R.string.feedback_rating_body)
        FeedbackHelper.sendFeedbackEmail(this, subject, body)
    }
    // Uses the state-loss variant so dismissal still works after the host has saved its state.
    fragment.dismissAllowingStateLoss()
}

internal suspend fun loadConversationSettingsAndShow(activity: CallActivity) {
    // Network and parsing errors are logged and treated as no response
    val response = try {
        AppGraph.api.getConversationSetting()
    } catch (e: IOException) {
        Log.e("safeApi", "IOException: ${e.message}", e)
        null
    } catch (e: HttpException) {
        Log.e("safeApi", "HttpException: code=${e.code()}, ${e.message}", e)
        null
    } catch (e: JsonSyntaxException) {
        Log.e("safeApi", "JsonSyntaxException: ${e.message}", e)
        null
    } catch (e: JsonParseException) {
        Log.e("safeApi", "JsonParseException: ${e.message}", e)
        null
    }
    // Closes the loading dialog before any result check, so it goes away on success and on failure
    // alike.
    CallLoadingDialogFragment.dismissLoading(activity.supportFragmentManager)
    // Server data counts only if result is 0 and voiceList is non-empty. For example, result 0
    // with an empty voiceList is treated as no data and falls back to the cache.
    var settingData: ConversationSettingData? = response
        ?.takeIf { it.result == 0 }
        ?.data
        ?.takeIf { !it.voiceList.isNullOrEmpty() }
    // Only fresh, valid data overwrites the cache; otherwise the last cached copy is used, and if
    // there is none a toast is shown.
    if (settingData != null) ConversationSettingCache.save(settingData)
    if (settingData == null) settingData = ConversationSettingCache.load()
    if (settingData == null) {
        CenterToast.show(activity, R.string.chat_load_failed)
        return
    }
    // The request may outlive the activity, so the sheet is shown only if it is still alive.
    if (activity.isFinishing || activity.isDestroyed) return
    CallSettingsSheet().apply {
        arguments = Bundle().apply {
            // The sheet receives the settings as JSON, and its saved speaking mode is sent back to
            // the activity.
            putString("arg_setting_json", GsonUtil.toJson(settingData))
        }
        onModeSaved = { mode -> activity.onSpeakModeSaved(mode) }
        show(activity.supportFragmentManager, "CallSettingsSheet")
    }
}

internal suspend fun playPronunciation(word: PronunciationWord, holder: Ref.ObjectRef<Any?>) =
    TtsApiPlayer.loadUrl(word.word, holder.element as String)

internal suspend fun collectPanelState(loader: SummaryLoader, panel: PronunciationPanel): Nothing =
    loader.state.collect(UiStateCollector(8, panel))

internal suspend fun checkLoginPhone(activity: LoginActivity, phone: String) {
    // For login, a known number leads to code verification with scene 1, and an unknown number
    // shows the login-failure dialog. A failed check shows a generic toast.
    activity.authRepo.checkPhoneExist(phone)
        .onSuccess { exists ->
            if (exists) {
                activity.startActivity(
                    Intent(activity, VerifyCodeActivity::class.java)
                        .putExtra("extra_phone", phone)
                        .putExtra("extra_scene", 1)
                        .putExtra("extra_from_guide", activity.fromGuide)
                )
            } else {
                InfoDialogFragment.show(
                    activity.supportFragmentManager,
                    activity.getString(R.string.dialog_login_fail_title),
                    activity.getString(R.string.dialog_login_fail_message)
                )
            }
        }
        .onFailure { CenterToast.show(activity, R.string.account_action_failed) }
}

internal suspend fun checkRegisterPhone(activity: RegisterActivity, phone: String) {
    // This is the reverse of the login check: an existing number blocks registration, and only an
    // unused number goes on to verification.
    activity.authRepo.checkPhoneExist(phone)
        .onSuccess { exists ->
            if (exists) {
                InfoDialogFragment.show(
                    activity.supportFragmentManager,
                    activity.getString(R.string.dialog_register_fail_title),
                    activity.getString(R.string.dialog_register_fail_message)
                )
            } else {
                activity.goVerify(phone)
            }
        }
        .onFailure { CenterToast.show(activity, R.string.account_action_failed) }
}

internal suspend fun refreshSubscriptionStatus(activity: AutoRenewManageActivity) {
    // The token is read from the application context and sent in the status request.
    val token = AppTokenProvider.getToken(activity.applicationContext)
    val result = kotlin.runCatching {
        AppGraph.api.getSubscriptionStatus(SubscriptionStatusRequest(token))
    }
    result.onSuccess { response ->
        activity.binding.loadingOverlay.visibility = View.GONE
        val statusData = response.data as SubscriptionStatusView?
        if (statusData == null) {
            activity.binding.viewLoadFailed.visibility = View.VISIBLE
        } else {
            // The status is stored on the activity before rendering, so later actions see the same
            // data.
            activity.statusView = statusData
            activity.renderState(statusData)
        }
    }
    result.onFailure { e ->
        Logger.e("AutoRenewManageActivity", "getSubscriptionStatus failed: ${e.message}")
        activity.binding.loadingOverlay.visibility = View.GONE
        activity.binding.viewLoadFailed.visibility = View.VISIBLE
    }
}

internal suspend fun expediteIfMatching(activity: SubScribeActivity, bizOrderId: String?) {
    // After 3 s the timeout is sped up only if that same order is still in flight. A null id never
    // matches, and a newer order with a different id leaves the older check with no effect.
    kotlinx.coroutines.delay(3000L)
    if (activity.payOnceInFlight && bizOrderId != null && bizOrderId == activity.payOnceBizOrderId) {
        PayManager.expediteWechatTimeout()
    }
}

internal suspend fun selectCallSettingsSpeak(sheet: CallSettingsSheet) =
    sheet.select(SpeakingModeStore.readMode())

internal suspend fun loadVoiceHint(activity: CallSettingsSheet) {
    val key = kotlin.runCatching {
        // A missing or unparseable user_answers entry, or a null targetLang, gives an empty key.
        GsonUtil.fromString(DbStore.getString("user_answers"), Setting::class.java)?.targetLang
    }.getOrDefault(null).orEmpty()
    val text = QuestionPageProvider.getLearningLanguageTextByKey(key)
    // No hint is shown when the lookup gives blank text or returns the key unchanged.
    if (text.isBlank() || text == key) return
    // The binding is touched only while the sheet's view exists, because the sheet may have been
    // closed during the lookup.
    if (activity.view != null) {
        activity.binding.txtSheetVoiceHint.text =
            activity.getString(R.string.voice_recommend_hint, text)
        activity.binding.txtSheetVoiceHint.visibility = View.VISIBLE
    }
}

internal suspend fun readAudioIntoRecorder(controller: HoldToTalkController, pcm: ByteArray) =
    controller.recognizeSpeech(pcm)
