@file:Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")

package androidx.room

import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.TaskRunnable
import androidx.viewpager2.widget.ViewPager2
import app.coroutines.ActionSuspendLambda
import actions.MessageLambda
import app.push.PushHelper
import app.topic.CorrectionMapper
import app.topic.GrammarCheckJob
import app.topic.MessageTokenCache
import app.topic.TopicChatMessage
import chat.TopicCheckState
import app.topic.ValueMapper
import com.android.appfw.CenterToast
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.AvatarTaskItem
import com.lorrizo.request.data.BaseResponse
import com.lorrizo.request.data.CorrectionResult
import com.lorrizo.request.data.GrammarCheckV2
import com.lorrizo.request.data.ParticipleBody
import com.lorrizo.request.data.SubscriptionStatusRequest
import com.lorrizo.request.data.TAList
import com.lorrizo.request.data.TaskCheckRequest
import com.lorrizo.request.data.TranslateSentenceBody
import com.lorrizo.request.data.TranslateSentenceData
import com.lorrizo.request.data.WxPayCancelRequest
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.custom.CustomCallDraft
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.pay.PayChannel
import com.lorrizo.voca.model.pay.PayManager
import com.lorrizo.voca.model.pronunciation.PronunciationAudioStore
import com.lorrizo.voca.model.realtime.CallParams
import com.lorrizo.voca.model.realtime.CallScreen
import com.lorrizo.voca.model.realtime.RealtimeCallSession
import com.lorrizo.voca.model.vo.ChatMessage
import com.lorrizo.voca.model.vo.TopicMode
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import com.lorrizo.voca.module.avatar.call.AvatarCallVM
import com.lorrizo.voca.module.avatar.call.task.AvatarTaskPanelDialogFragment
import com.lorrizo.voca.module.call.CallVM
import com.lorrizo.voca.module.chat.TopicChatActivity
import com.lorrizo.voca.module.home.custom.CustomCallSetupVM
import com.lorrizo.voca.module.main.MainActivity
import com.lorrizo.voca.module.profile.ProfileFragment
import com.lorrizo.voca.module.register.LoadingDialogFragment
import com.lorrizo.voca.module.subscribe.AutoRenewCancelDialog
import com.lorrizo.voca.module.subscribe.AutoRenewManageActivity
import com.lorrizo.voca.module.subscribe.SubScribeActivity
import identity.AppTokenProvider
import taskpanel.TaskPanelAdapter
import app.call.PronunciationWorker
import app.call.SuspendTask
import ui.CombineLambda
import ui.StateCollector
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asContextElement
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.withContext

/**
 * Several suspend bodies sharing one class; [caseId] selects the body that runs.
 */
class SuspendTaskLambda private constructor(
    private val caseId: Int,
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?,
    val extraArg: Any?,
) : suspend (CoroutineScope) -> Any? {

    constructor(activity: SubScribeActivity, completion: Continuation<Any?>?) :
        this(17, null, null, null, activity)

    constructor(arg1: Any?, arg2: Any?, arg3: Any?, view: View, completion: Continuation<Any?>?, caseId: Int) :
        this(caseId, arg1, arg2, arg3, view)

    constructor(arg2: Any?, arg3: Any?, extraArg: Any?, completion: Continuation<Any?>?, caseId: Int) :
        this(caseId, null, arg2, arg3, extraArg)

    constructor(arg3: Any?, extraArg: Any?, completion: Continuation<Any?>?, caseId: Int) :
        this(caseId, null, null, arg3, extraArg)

    /**
     * Every case returns Unit except 15, which returns its CallParams. The caller's completion
     * argument is never stored, so the result is delivered only by returning.
     */
    override suspend fun invoke(p1: CoroutineScope): Any? {
        when (caseId) {
            0 -> {
                // Throws if the scope has no dispatcher. The transaction stays on this same
                // interceptor, so every step of the block runs on one dispatcher.
                val interceptor = p1.coroutineContext[ContinuationInterceptor]!!
                val database = arg2 as RoomDatabase
                val transactionContext = interceptor + TransactionElement(interceptor)
                // The thread-local from suspendingTransactionContext holds transactionContext
                // whenever the block runs on a thread, and the previous value is restored when it
                // suspends or ends.
                val context = transactionContext +
                    database.suspendingTransactionContext.asContextElement(transactionContext)
                val continuation = arg3 as CancellableContinuation<Any?>
                // The waiting continuation gets the block's value. If the block throws, the
                // exception leaves invoke instead and this resume never happens.
                continuation.resume(withContext(context, extraArg as suspend CoroutineScope.() -> Any?))
            }
            1 -> {
                val text = extraArg as String
                val key = arg3 as String
                val tokenizer = arg2 as MessageTokenCache
                val result = runCatching { tokenizer.scope(text) }
                result.exceptionOrNull()?.let { e ->
                    Logger.e("MessageTokenizer", "participle failed: ${e.message}")
                }
                val tokens = result.getOrNull()
                // Clears the pending mark before the queue is checked, so a later tokenize call
                // for this key can start again.
                tokenizer.pendingText.remove(key)
                if (tokens != null) {
                    // Only a successful run is cached and reported. A failure leaves the cache
                    // entry for this key unchanged.
                    tokenizer.cache.put(key, Pair(text, tokens))
                    tokenizer.onTokenized(key, text, tokens)
                }
                // Newer text queued while this one was tokenized: start over with it
                val queued = tokenizer.queuedText.remove(key)
                // Queued text equal to the text just handled is dropped. Its waiters are completed
                // here rather than tokenizing it twice.
                if (queued != null && queued != text) {
                    tokenizer.tokenize(key, queued)
                } else {
                    // Waiters receive null when tokenizing failed. If newer text was queued, they
                    // stay registered until that run finishes.
                    tokenizer.waiters.remove(key)?.forEach { waiter -> waiter.complete(tokens) }
                }
            }
            2 -> {
                val state = arg2 as TopicCheckState
                val activity = arg3 as TopicChatActivity
                val chatId = state.id
                val text = extraArg as String
                val resp = runCatching {
                    AppGraph.api.checkTopicTask(TaskCheckRequest(chatId, state.taskIndex, text)).data
                }.getOrNull()
                // Cleared before any UI update, so a fresh check can start even when the request
                // failed.
                state.checking = false
                // A failed request (null resp) or a missing flag counts as relevant. Only an
                // explicit false keeps the task open and re-renders the list.
                if (resp?.isRelevant != false) activity.applyTaskFinished(chatId) else activity.renderTasks()
            }
            3 -> {
                val activity = arg2 as TopicChatActivity
                val chatId = arg3 as String
                val grammar = extraArg as GrammarCheckV2
                val checked = runCatching {
                    withContext(
                        Dispatchers.IO,
                        GrammarCheckJob(grammar, null, 0) as suspend CoroutineScope.() -> CorrectionResult,
                    )
                }
                checked.exceptionOrNull()?.let { e ->
                    Logger.e("TopicChat checkGrammar failed: ${e.message}")
                }
                val result = checked.getOrNull()
                // Runs on failure too, with a null result, so the message leaves its checking
                // state either way.
                activity.updateMsg(chatId, CorrectionMapper(result, 0))
                if (result != null && result.hasErrors) {
                    // Posted to the list view so it runs after the updated message is laid out.
                    activity.binding.rvChat.post(TaskRunnable(5, activity, chatId))
                }
            }
            4 -> {
                val activity = arg2 as TopicChatActivity
                val msg = extraArg as TopicChatMessage
                val translation = runCatching {
                    withContext(
                        Dispatchers.IO,
                        ActionSuspendLambda(msg, null, 2) as suspend CoroutineScope.() -> String,
                    )
                }
                translation.exceptionOrNull()?.let { e ->
                    Logger.e("TopicChat translate failed: ${e.message}")
                }
                val translated = translation.getOrNull()
                val ci = arg3 as String
                // Applied even when translation failed; a blank or null result then shows the
                // failure toast.
                activity.updateMsg(ci, ValueMapper(translated, 1))
                if (translated.isNullOrBlank()) {
                    CenterToast.show(activity, R.string.chat_load_failed)
                }
            }
            5 -> {
                val wavFile = extraArg as File
                val activity = arg3 as TopicChatActivity
                // Not wrapped in runCatching, so an exception from speech recognition leaves this
                // case uncaught.
                val asrText = withContext(
                    Dispatchers.IO,
                    SuspendTask(activity, wavFile, null, 9) as suspend CoroutineScope.() -> String?,
                )
                if (asrText.isNullOrBlank()) {
                    activity.onSttFailed()
                    // Stops before the pronunciation work and before anything is submitted.
                    return Unit
                }
                val asrLang = activity.resolveAsrLanguage()
                val audioBytes = withContext(
                    Dispatchers.IO,
                    PronunciationWorker(wavFile, null, 1) as suspend CoroutineScope.() -> ByteArray?,
                )
                // Archiving is skipped when no audio bytes come back, but the text is still
                // submitted.
                if (audioBytes != null) {
                    PronunciationAudioStore.archiveUtterance(
                        audioBytes,
                        asrText,
                        asrLang,
                    )
                }
                activity.submitUserText(asrText)
            }
            6 -> {
                val vm = arg2 as CustomCallSetupVM
                val topZero = vm._recents
                val record = vm.store.record(
                    arg3 as TopicMode,
                    extraArg as CustomCallDraft,
                )
                // Only the first three entries returned by record are published.
                topZero.value = record.take(3)
            }
            7 -> {
                val fragment = arg3 as ProfileFragment
                val ctx = extraArg as Context
                val contractId = fragment.fetchCurrentContractId()
                if (contractId == null) {
                    CenterToast.show(ctx, R.string.cancel_subscription_no_active)
                    // With no contract id, the cancel request is never sent.
                    return Unit
                }
                runCatching {
                    PayManager.terminateAgreement(PayChannel.WECHAT, contractId)
                }.onSuccess { result ->
                    if (result.success) {
                        Logger.i("ProfileFragment", "cancel subscription ok contract=${contractId}")
                        CenterToast.show(ctx, R.string.cancel_subscription_success)
                        fragment.initializeView()
                    }
                    else {
                        Logger.w("ProfileFragment", "cancel subscription not ok: ${result.message}")
                        CenterToast.show(ctx, R.string.cancel_subscription_failed)
                    }
                }.onFailure { e ->
                    Logger.e("ProfileFragment", "cancel subscription failed: ${e.message}")
                    CenterToast.show(ctx, R.string.cancel_subscription_failed)
                }
            }
            8 -> {
                val vm = arg1 as AvatarCallActivity
                val combinedFlow = combine(
                    vm.viewModel.promptUiState,
                    vm.viewModel.promptEnabled,
                    CombineLambda(3, null, 2) as suspend (Any?, Any?) -> Any?,
                )
                // collect suspends for as long as both flows are active, so this lambda returns
                // only when collection ends or is cancelled.
                combinedFlow.collect(
                    StateCollector(arg2 as View, arg3 as ImageView, extraArg as View, vm) as FlowCollector<Any?>,
                )
            }
            9 -> {
                val vm = arg2 as AvatarCallVM
                val msg = extraArg as ChatMessage
                val response = runCatching {
                    withContext(
                        Dispatchers.IO,
                        ActionSuspendLambda(msg, null, 9) as suspend CoroutineScope.() -> BaseResponse<*>,
                    )
                }.getOrNull()
                // A failed request and a response without translation data both end up as null
                // here.
                val translated = (response?.data as TranslateSentenceData?)?.translation
                vm.updateChat(arg3 as String, ValueMapper(translated, 9))
                if (translated.isNullOrBlank()) {
                    vm.toast(R.string.prompt_fetch_failed)
                }
            }
            10 -> {
                val vm = arg2 as AvatarCallVM
                val taskType = arg3 as String
                val task = extraArg as AvatarTaskItem
                val outboundStarter = runCatching {
                    // task.id goes into exactly one of wordId or phraseId, chosen by taskType. Any
                    // other type sends neither.
                    val wordId = if (taskType == "AvatarChatWord") task.id else null
                    val phraseId = if (taskType == "AvatarChatPhrase") task.id else null
                    val chatContext = vm.buildUpdateBotRequest(taskType, wordId, phraseId)
                    RealtimeCallSession.switchContext(chatContext)
                }
                outboundStarter.exceptionOrNull()?.let { e ->
                    Logger.e("AvatarCallVM", "startTaskChat failed: ${e.message}")
                }
                // A thrown exception and a null result from switchContext both end the welcome
                // phase.
                if (outboundStarter.getOrNull() == null) {
                    vm.awaitingWelcomeAnswering = false
                    vm.exitWelcomePhase()
                }
                // Runs on every path, so the context switch is always closed.
                vm.endContextSwitch()
            }
            11 -> {
                val vm = arg1 as AvatarCallVM
                val tasks = vm.tasks
                val collector = StateCollector(
                    arg2 as TaskPanelAdapter,
                    arg3 as AvatarTaskPanelDialogFragment,
                    extraArg as ViewPager2,
                    vm,
                )
                // Suspends while vm.tasks keeps emitting; this case returns only when collection
                // stops.
                tasks.collect(collector as FlowCollector<Any?>)
            }
            12 -> {
                val grammar = arg2 as GrammarCheckV2
                val result = runCatching { AppGraph.api.checkGrammar(grammar) }
                val vm = arg3 as CallVM
                val msgId = extraArg as String
                result.onSuccess { response ->
                    val data = response.data
                    if (data != null) {
                        // A response without data leaves the message untouched; errors are only
                        // logged.
                        vm.updateMessageById(msgId, CorrectionMapper(data, 1))
                    }
                }
                result.exceptionOrNull()?.let { e ->
                    Logger.e("checkUserGrammar", e.message ?: "unknown")
                }
            }
            13 -> {
                val msgId = extraArg as String
                val vm = arg3 as CallVM
                val text = arg2 as String
                val result = runCatching { AppGraph.api.participle(ParticipleBody(text)) }
                result.onSuccess { response ->
                    val tokens = response.data?.tokens
                    if (tokens == null) {
                        // Every path completes the waiters for msgId exactly once: null tokens, an
                        // exception, or the update below.
                        vm.completeTokenWaiters(msgId, null)
                    }
                    else {
                        val didUpdate = Ref.BooleanRef()
                        vm.updateMessageById(msgId, MessageLambda(text, didUpdate, 4, tokens))
                        // Waiters get the tokens only if didUpdate.element was set during
                        // updateMessageById. Otherwise they get null.
                        vm.completeTokenWaiters(msgId, if (didUpdate.element) tokens else null)
                    }
                }
                result.exceptionOrNull()?.let { e ->
                    Logger.e("fetchTokens", e.message ?: "unknown")
                    vm.completeTokenWaiters(msgId, null)
                }
            }
            14 -> {
                val vm = arg2 as CallVM
                val msg = extraArg as ChatMessage
                val response = runCatching {
                    AppGraph.api.translateSentence(TranslateSentenceBody(msg.text))
                }.getOrNull()
                val translated = (response?.data as TranslateSentenceData?)?.translation
                vm.updateMessageById(arg3 as String, ValueMapper(translated, 10))
                if (translated.isNullOrBlank()) {
                    CenterToast.show(vm.getApplication<Application>(), R.string.prompt_fetch_failed)
                }
            }
            15 -> {
                val taList = arg3 as TAList
                val mode = extraArg as TopicMode
                val callParams = CallParams(
                    CallScreen.CLASSIC,
                    PushHelper.buildCreateBotRequest(taList, mode, 0),
                    !DbStore.getBoolean("is_call_guided_v2"),
                )
                return callParams
            }
            16 -> {
                val activity = arg2 as AutoRenewManageActivity
                val dialog = arg3 as AutoRenewCancelDialog
                val contractId = extraArg as String
                // Stays false on an exception or a missing response body, so both take the failure
                // path.
                var ok = false
                try {
                    val resp = AppGraph.api.wxPayCancel(WxPayCancelRequest(contractId))
                    ok = resp.data?.ok == true
                } catch (e: Throwable) {
                    Logger.e("AutoRenewManageActivity", "wxPayCancel failed: ${e.message}")
                }
                // Cleanup runs before the outcome is known to the user, on both success and
                // failure.
                activity.cancelRequesting = false
                LoadingDialogFragment.dismiss(activity.supportFragmentManager, "CancelRenewLoading")
                dialog.setRequesting(false)
                dialog.dismiss()
                if (ok) {
                    CenterToast.show(activity, R.string.auto_renew_cancel_success)
                    activity.loadStatus()
                } else {
                    CenterToast.show(activity, R.string.auto_renew_cancel_failed)
                }
            }
            else -> {
                // Reached by the SubScribeActivity constructor, which fixes caseId at 17, and by
                // any caseId not listed above.
                val activity = extraArg as SubScribeActivity
                val token = AppTokenProvider.getToken(activity.applicationContext)
                val result = runCatching {
                    AppGraph.api.getSubscriptionStatus(SubscriptionStatusRequest(token))
                }
                result.onSuccess { response ->
                    LoadingDialogFragment.dismiss(activity.supportFragmentManager, "RestoreLoading")
                    val status = response.data
                    if (status?.hasVip == true) {
                        // Persisted before leaving, so MainActivity starts with the purchase
                        // already recorded.
                        DbStore.putBoolean("is_purchased", true)
                        activity.startActivity(Intent(activity, MainActivity::class.java))
                        activity.finish()
                    }
                    else {
                        CenterToast.show(activity, R.string.no_any_purchase)
                    }
                }
                result.exceptionOrNull()?.let { e ->
                    LoadingDialogFragment.dismiss(activity.supportFragmentManager, "RestoreLoading")
                    Logger.e("SubScribeActivity", "checkSubscriptionStatus failed: ${e.message}")
                    CenterToast.show(activity, R.string.network_error)
                }
            }
        }
        return Unit
    }
}
