/*
 * A single suspend function that picks a body by caseId, casts the untyped arg1, arg2, arg3 and
 * extraArg to the types that body needs, and runs it in the caller's scope p1. The bodies run a
 * Room transaction block, finish a tokenization, check a topic task, check grammar, turn a
 * recorded WAV into submitted text, or collect avatar call flows into a StateCollector. Each one
 * that completes returns Unit.
 */
@file:Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")

package androidx.room

import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.TaskRunnable
import androidx.viewpager2.widget.ViewPager2
import app.call.PronunciationWorker
import app.call.SuspendTask
import app.topic.CorrectionMapper
import app.topic.GrammarCheckJob
import app.topic.MessageTokenCache
import chat.TopicCheckState
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.CorrectionResult
import com.lorrizo.request.data.GrammarCheckV2
import com.lorrizo.request.data.TaskCheckRequest
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.pronunciation.PronunciationAudioStore
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import com.lorrizo.voca.module.avatar.call.AvatarCallVM
import com.lorrizo.voca.module.avatar.call.task.AvatarTaskPanelDialogFragment
import com.lorrizo.voca.module.chat.TopicChatActivity
import taskpanel.TaskPanelAdapter
import ui.CombineLambda
import ui.StateCollector
import java.io.File
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asContextElement
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.withContext

/**
 * Bodies of [SuspendTaskLambda] (by its caseId) that nothing starts, moved out of it: 0 is Room's transaction
 * body (Room's internal TransactionElement and suspendingTransactionContext); 1-3, 5, 8 and 11 are
 * earlier forms of topic chat and avatar call work that call members the screens no longer have
 * (MessageTokenCache internals, chat.TopicCheckState, TaskRunnable, app.call.SuspendTask,
 * ui.CombineLambda/StateCollector, taskpanel.TaskPanelAdapter).
 */
internal suspend fun runUnreachedTaskBody(
    caseId: Int,
    arg1: Any?,
    arg2: Any?,
    arg3: Any?,
    extraArg: Any?,
    p1: CoroutineScope,
): Any? {
        // What each argument holds depends on caseId. A caller that passes other types fails with
        // a ClassCastException at the cast. A caseId that matches no branch does nothing and
        // returns Unit.
        when (caseId) {
            0 -> {
                // The scope must carry a ContinuationInterceptor, or the !! throws. The
                // transaction context reuses that interceptor, so the block runs on the caller's
                // dispatcher while TransactionElement marks it as inside the transaction.
                val interceptor = p1.coroutineContext[ContinuationInterceptor]!!
                val database = arg2 as RoomDatabase
                val transactionContext = interceptor + TransactionElement(interceptor)
                // asContextElement sets the database's thread-local suspendingTransactionContext
                // to transactionContext on whatever thread runs the block, and restores the old
                // value when the block suspends or ends.
                val context = transactionContext +
                    database.suspendingTransactionContext.asContextElement(transactionContext)
                val continuation = arg3 as CancellableContinuation<Any?>
                // The block's result resumes the waiting continuation. If the block throws, the
                // exception leaves this function and the continuation is not resumed here.
                continuation.resume(withContext(context, extraArg as suspend CoroutineScope.() -> Any?))
            }
            1 -> {
                val text = extraArg as String
                val key = arg3 as String
                val tokenizer = arg2 as MessageTokenCache
                // A failure of scope(text) is logged and gives null tokens; runCatching also
                // catches cancellation.
                val result = runCatching { tokenizer.scope(text) }
                result.exceptionOrNull()?.let { e ->
                    Logger.e("MessageTokenizer", "participle failed: ${e.message}")
                }
                val tokens = result.getOrNull()
                // The pending entry goes whether or not tokenizing worked. Only a success is
                // cached, and it is cached together with its text, so a later reader can tell
                // which text the tokens belong to.
                tokenizer.pendingText.remove(key)
                if (tokens != null) {
                    tokenizer.cache.put(key, Pair(text, tokens))
                    tokenizer.onTokenized(key, text, tokens)
                }
                // Newer text queued while this one was tokenized: start over with it
                val queued = tokenizer.queuedText.remove(key)
                // Text queued while this run was busy restarts tokenizing, and the waiters keep
                // waiting for that newer result. Queued text equal to this text does not restart.
                // On failure the waiters are completed with null.
                if (queued != null && queued != text) {
                    tokenizer.tokenize(key, queued)
                } else {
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
                state.checking = false
                // A failed request (resp null) or a missing isRelevant counts as finished; only an
                // explicit false re-renders the tasks. For example, a network error calls
                // applyTaskFinished(chatId).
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
                // updateMsg runs even when the check failed, with CorrectionMapper(null, 0). The
                // follow-up post happens only for a result with errors.
                activity.updateMsg(chatId, CorrectionMapper(result, 0))
                if (result != null && result.hasErrors) {
                    activity.binding.rvChat.post(TaskRunnable(5, activity, chatId))
                }
            }
            5 -> {
                val wavFile = extraArg as File
                val activity = arg3 as TopicChatActivity
                val asrText = withContext(
                    Dispatchers.IO,
                    SuspendTask(activity, wavFile, null, 9) as suspend CoroutineScope.() -> String?,
                )
                // Blank or missing recognized text stops here: nothing is archived and nothing is
                // submitted.
                if (asrText.isNullOrBlank()) {
                    activity.onSttFailed()
                    return Unit
                }
                val asrLang = activity.resolveAsrLanguage()
                val audioBytes = withContext(
                    Dispatchers.IO,
                    PronunciationWorker(wavFile, null, 1) as suspend CoroutineScope.() -> ByteArray?,
                )
                // Archiving needs the audio bytes, but the recognized text is submitted either
                // way.
                if (audioBytes != null) {
                    PronunciationAudioStore.archiveUtterance(
                        audioBytes,
                        asrText,
                        asrLang,
                    )
                }
                activity.submitUserText(asrText)
            }
            8 -> {
                val vm = arg1 as AvatarCallActivity
                val combinedFlow = combine(
                    vm.viewModel.promptUiState,
                    vm.viewModel.promptEnabled,
                    CombineLambda(3, null, 2) as suspend (Any?, Any?) -> Any?,
                )
                // collect suspends until the combined flow ends or p1 is cancelled, so this branch
                // returns only then.
                combinedFlow.collect(
                    StateCollector(arg2 as View, arg3 as ImageView, extraArg as View, vm) as FlowCollector<Any?>,
                )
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
                // As in case 8, this suspends for as long as the tasks flow keeps emitting.
                tasks.collect(collector as FlowCollector<Any?>)
            }
        }
        return Unit
}
