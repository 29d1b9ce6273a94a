/*
 * Runs one of several suspend tasks, picked by caseId, each reading its inputs from the untyped
 * arg1, arg2, arg3 and extraArg slots and casting them to the types that branch needs. The
 * secondary constructors fill only some slots and ignore the continuation argument. Most branches
 * run a network, IO or store call, then write the outcome back into a view model or screen and
 * show a toast when it fails. invoke returns Unit in every branch except case 15, which returns
 * the CallParams it builds.
 */
@file:Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")

package androidx.room

import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.View
import app.coroutines.ActionSuspendLambda
import actions.MessageLambda
import app.push.PushHelper
import app.topic.CorrectionMapper
import app.topic.TopicChatMessage
import app.topic.ValueMapper
import com.android.appfw.CenterToast
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.AvatarTaskItem
import com.lorrizo.request.data.BaseResponse
import com.lorrizo.request.data.GrammarCheckV2
import com.lorrizo.request.data.ParticipleBody
import com.lorrizo.request.data.SubscriptionStatusRequest
import com.lorrizo.request.data.TAList
import com.lorrizo.request.data.TranslateSentenceBody
import com.lorrizo.request.data.TranslateSentenceData
import com.lorrizo.request.data.WxPayCancelRequest
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.custom.CustomCallDraft
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.pay.PayChannel
import com.lorrizo.voca.model.pay.PayManager
import com.lorrizo.voca.model.realtime.CallParams
import com.lorrizo.voca.model.realtime.CallScreen
import com.lorrizo.voca.model.realtime.RealtimeCallSession
import com.lorrizo.voca.model.vo.ChatMessage
import com.lorrizo.voca.model.vo.TopicMode
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import com.lorrizo.voca.module.avatar.call.AvatarCallVM
import com.lorrizo.voca.module.call.CallVM
import com.lorrizo.voca.module.chat.TopicChatActivity
import com.lorrizo.voca.module.home.custom.CustomCallSetupVM
import com.lorrizo.voca.module.main.MainActivity
import com.lorrizo.voca.module.profile.ProfileFragment
import com.lorrizo.voca.module.register.LoadingDialogFragment
import com.lorrizo.voca.module.subscribe.AutoRenewCancelDialog
import com.lorrizo.voca.module.subscribe.AutoRenewManageActivity
import com.lorrizo.voca.module.subscribe.SubScribeActivity
import com.lorrizo.helper.utils.AppTokenProvider
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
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

    /**
     * caseId 17 matches no listed branch, so invoke runs the else branch with the activity held in
     * extraArg.
     */
    constructor(activity: SubScribeActivity, completion: Continuation<Any?>?) :
        this(17, null, null, null, activity)

    /**
     * Puts the view in extraArg; no branch of invoke reads arg1.
     */
    constructor(arg1: Any?, arg2: Any?, arg3: Any?, view: View, completion: Continuation<Any?>?, caseId: Int) :
        this(caseId, arg1, arg2, arg3, view)

    /**
     * Leaves arg1 null and passes the caller's caseId through unchanged.
     */
    constructor(arg2: Any?, arg3: Any?, extraArg: Any?, completion: Continuation<Any?>?, caseId: Int) :
        this(caseId, null, arg2, arg3, extraArg)

    /**
     * Only arg3 and extraArg are filled; arg1 and arg2 stay null.
     */
    constructor(arg3: Any?, extraArg: Any?, completion: Continuation<Any?>?, caseId: Int) :
        this(caseId, null, null, arg3, extraArg)

    override suspend fun invoke(p1: CoroutineScope): Any? {
        // The slot casts sit outside runCatching, so a slot holding the wrong type throws
        // ClassCastException out of invoke instead of being logged.
        when (caseId) {
            4 -> {
                val activity = arg2 as TopicChatActivity
                val msg = extraArg as TopicChatMessage
                // runCatching stops a failing IO body from escaping: the error is logged and the
                // result is treated as null.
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
                // The message is updated even when the result is null or blank, and the toast then
                // reports the failure.
                val ci = arg3 as String
                activity.updateMsg(ci, ValueMapper(translated, 1))
                if (translated.isNullOrBlank()) {
                    CenterToast.show(activity, R.string.chat_load_failed)
                }
            }
            6 -> {
                val vm = arg2 as CustomCallSetupVM
                // The store records the mode and draft, and only the first three entries are
                // published; for five records, take(3) keeps indices 0 to 2.
                val topZero = vm._recents
                val record = vm.store.record(
                    arg3 as TopicMode,
                    extraArg as CustomCallDraft,
                )
                topZero.value = record.take(3)
            }
            7 -> {
                val fragment = arg3 as ProfileFragment
                val ctx = extraArg as Context
                val contractId = fragment.fetchCurrentContractId()
                // With no current contract id, no request reaches the payment channel and the
                // branch returns early.
                if (contractId == null) {
                    CenterToast.show(ctx, R.string.cancel_subscription_no_active)
                    return Unit
                }
                runCatching {
                    // Only a true success flag refreshes the fragment through initializeView; a
                    // false flag and a thrown error both end in the same failed toast.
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
            9 -> {
                val vm = arg2 as AvatarCallVM
                val msg = extraArg as ChatMessage
                val response = runCatching {
                    withContext(
                        Dispatchers.IO,
                        ActionSuspendLambda(msg, null, 9) as suspend CoroutineScope.() -> BaseResponse<*>,
                    )
                }.getOrNull()
                // A failed call, a null response or null data all leave translated null, which
                // still updates the chat and triggers the failed toast.
                val translated = (response?.data as TranslateSentenceData?)?.translation
                vm.updateChat(arg3 as String, ValueMapper(translated, 9) as (ChatMessage) -> ChatMessage)
                if (translated.isNullOrBlank()) {
                    vm.toast(R.string.prompt_fetch_failed)
                }
            }
            10 -> {
                val vm = arg2 as AvatarCallVM
                val taskType = arg3 as String
                val task = extraArg as AvatarTaskItem
                val outboundStarter = runCatching {
                    // The task id becomes wordId only for type AvatarChatWord and phraseId only
                    // for AvatarChatPhrase; any other type sends both as null.
                    val wordId = if (taskType == "AvatarChatWord") task.id?.toLong() else null
                    val phraseId = if (taskType == "AvatarChatPhrase") task.id?.toLong() else null
                    val chatContext = vm.buildUpdateBotRequest(taskType, wordId, phraseId)
                    RealtimeCallSession.switchContext(chatContext)
                }
                outboundStarter.exceptionOrNull()?.let { e ->
                    Logger.e("AvatarCallVM", "startTaskChat failed: ${e.message}")
                }
                // A thrown error, or a switchContext that returns null, ends the welcome phase;
                // endContextSwitch runs on every outcome.
                if (outboundStarter.getOrNull() == null) {
                    vm.awaitingWelcomeAnswering = false
                    vm.exitWelcomePhase()
                }
                vm.endContextSwitch()
            }
            12 -> {
                val grammar = arg2 as GrammarCheckV2
                val result = runCatching { AppGraph.api.checkGrammar(grammar) }
                val vm = arg3 as CallVM
                val msgId = extraArg as String
                // Only a successful call with non-null data updates the message; null data is
                // dropped without a log, while an error is logged.
                result.onSuccess { response ->
                    val data = response.data
                    if (data != null) {
                        vm.updateMessageById(msgId, CorrectionMapper(data, 1) as (ChatMessage) -> ChatMessage)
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
                    // Every outcome completes the token waiters for msgId, so nothing waits
                    // forever: null tokens and errors hand them null.
                    if (tokens == null) {
                        vm.completeTokenWaiters(msgId, null)
                    }
                    else {
                        // The update lambda sets didUpdate; if it stays false, the waiters get
                        // null even though tokens arrived.
                        val didUpdate = Ref.BooleanRef()
                        vm.updateMessageById(msgId, MessageLambda(text, didUpdate, 4, tokens))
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
                // Any failure leaves translated null, and the message is still updated before the
                // toast.
                val translated = (response?.data as TranslateSentenceData?)?.translation
                vm.updateMessageById(arg3 as String, ValueMapper(translated, 10) as (ChatMessage) -> ChatMessage)
                if (translated.isNullOrBlank()) {
                    // Uses the application context held by the view model, since this branch has
                    // no activity.
                    CenterToast.show(vm.getApplication<Application>(), R.string.prompt_fetch_failed)
                }
            }
            15 -> {
                val taList = arg3 as TAList
                val mode = extraArg as TopicMode
                // The third argument is the negation of the stored is_call_guided_v2 flag, so it
                // is true whenever that key reads false.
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
                var ok = false
                try {
                    val resp = AppGraph.api.wxPayCancel(WxPayCancelRequest(contractId))
                    // ok stays false when data or its ok field is null, as well as when the call
                    // throws.
                    ok = resp.data?.ok == true
                } catch (e: Throwable) {
                    Logger.e("AutoRenewManageActivity", "wxPayCancel failed: ${e.message}")
                }
                // Requesting state, loading dialog and cancel dialog are all reset before ok is
                // checked, so they clear on success, on a false reply and on an exception alike.
                activity.cancelRequesting = false
                LoadingDialogFragment.dismiss(activity.supportFragmentManager, "CancelRenewLoading")
                dialog.setRequesting(false)
                dialog.dismiss()
                if (ok) {
                    CenterToast.show(activity, R.string.auto_renew_cancel_success)
                    // loadStatus is called only after a confirmed cancel, to reload the renewal
                    // state.
                    activity.loadStatus()
                } else {
                    CenterToast.show(activity, R.string.auto_renew_cancel_failed)
                }
            }
            else -> {
                val activity = extraArg as SubScribeActivity
                // The token is read before the request and sent inside SubscriptionStatusRequest.
                val token = AppTokenProvider.getToken(activity.applicationContext)
                val result = runCatching {
                    AppGraph.api.getSubscriptionStatus(SubscriptionStatusRequest(token))
                }
                result.onSuccess { response ->
                    LoadingDialogFragment.dismiss(activity.supportFragmentManager, "RestoreLoading")
                    val status = response.data
                    // Only hasVip equal to true stores is_purchased and replaces this screen with
                    // MainActivity; null status or false shows the no-purchase toast.
                    if (status?.hasVip == true) {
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
                    // A thrown error shows a network error toast rather than the no-purchase one.
                    CenterToast.show(activity, R.string.network_error)
                }
            }
        }
        // Case 7 returns Unit early as well, and case 15 returns its CallParams before reaching
        // here.
        return Unit
    }
}
