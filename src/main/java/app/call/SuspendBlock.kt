package app.call

import android.media.AudioRecord
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.room.a1_2
import androidx.room.b1_2
import androidx.room.r0_2
import androidx.room.r_2
import androidx.room.s0_2
import app.avatar.PreviewVoice
import app.call2.CallGuideCollector
import app.call2.CallLauncher
import app.push.PushHelper
import chat.ChatCallback
import app.topic.InputMode
import app.topic.MessageState
import com.android.appfw.CenterToast
import com.google.android.material.tabs.TabLayout
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.ActiveListRequest
import com.lorrizo.request.data.AvatarTaskItem
import com.lorrizo.request.data.BaseResponse
import com.lorrizo.request.data.HintCourseBody
import com.lorrizo.request.data.Setting
import com.lorrizo.request.data.TAList
import com.lorrizo.request.data.TopicChatRequest
import com.lorrizo.request.data.TranslateWordBody
import com.lorrizo.request.data.TranslateWordData
import com.lorrizo.request.data.VolceUpdateBotRequest
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.avatar.Voice
import com.lorrizo.voca.model.collect.PhraseCollectRepository
import com.lorrizo.voca.model.collect.WordCollectRepository
import com.lorrizo.voca.model.custom.CustomCallDraft
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.realtime.CallParams
import com.lorrizo.voca.model.realtime.CallScreen
import com.lorrizo.voca.model.realtime.RealtimeCallSession
import com.lorrizo.voca.model.vo.TopicMode
import com.lorrizo.voca.model.vo.WordItem
import com.lorrizo.voca.module.avatar.AvatarStyleEditVM
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import com.lorrizo.voca.module.avatar.call.AvatarCallVM
import com.lorrizo.voca.module.avatar.call.AvatarWordDetailSheet
import com.lorrizo.voca.module.call.CallActivity
import com.lorrizo.voca.module.call.CallLoadingDialogFragment
import com.lorrizo.voca.module.call.CallWordDetailSheet
import com.lorrizo.voca.module.chat.ChatCustomFragment
import com.lorrizo.voca.module.chat.ChatTopicFragment
import com.lorrizo.voca.module.chat.TopicChatActivity
import com.lorrizo.voca.module.guide.GuideActivity
import com.lorrizo.voca.module.home.custom.CustomCallSetupVM
import com.lorrizo.voca.module.progress.activities.ActivitiesVM
import com.lorrizo.voca.module.word.WordFragment
import app.customcall.DraftLoaded
import app.customcall.NoDraft
import app.store.CategoryTabListener
import app.store.highlightTab
import prep.PhraseRecorder
import prep.StopReason
import screens.WordPageState
import app.startup.StartupCoroutine
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.concurrent.withLock
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.completeWith
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs one of several suspend bodies chosen by kind. What savedState, firstArg and secondArg hold,
 * and what the receiver must be, depend on kind.
 */
@Suppress("UNCHECKED_CAST")
class SuspendBlock(
    @JvmField var savedState: Any?,
    @JvmField var firstArg: Any?,
    @JvmField val secondArg: Any?,
    @JvmField val kind: Int,
) {
    constructor(firstArg: Any?, secondArg: Any?, kind: Int) : this(null, firstArg, secondArg, kind)

    constructor(secondArg: Any?, kind: Int) : this(null, null, secondArg, kind)

    constructor(deferred: CompletableDeferred<Any?>, block: suspend (CoroutineScope) -> Any?) :
        this(null, deferred, block, 9)

    /**
     * Any kind outside 0..24 falls through to translateCallWord.
     */
    suspend operator fun invoke(receiver: Any?): Any? = when (kind) {
        0 -> deliverRecording()
        1 -> publishTables()
        2 -> syncTriggers(receiver as s0_2)
        3 -> deleteSelectedWords()
        4 -> loadCustomList()
        5 -> loadCategories()
        6 -> requestTopicReply()
        7 -> runSplash(receiver as CoroutineScope)
        8 -> storeResult()
        9 -> completeDeferred(receiver as CoroutineScope)
        10 -> loadCustomDraft()
        11 -> loadRecents()
        12 -> runInContext()
        13 -> handleRecordingStop()
        14 -> emitFromChannel(receiver as CoroutineScope)
        15 -> loadActivities()
        16 -> resolveVoicePath(savedState as Voice)
        17 -> collectTimeLeft()
        18 -> requestHintCourse()
        19 -> startAvatarChat()
        20 -> loadBookmarkState()
        21 -> translateAvatarWord()
        22 -> bindOngoingCallState()
        23 -> startRealtimeCall()
        24 -> loadWordSaveState()
        else -> translateCallWord()
    }

    suspend fun deliverRecording() {
        val recorder = firstArg as VoiceRecorder
        // Skip if the recorder has switched to another AudioRecord
        if (recorder.audioRecord !== secondArg as AudioRecord?) return
        val callback = recorder.onResult
        callback(recorder.awaitResult())
    }

    suspend fun publishTables() {
        val tracker = secondArg as androidx.room.o_2
        // Duplicate table names collapse in the set.
        val tables = setOf(*(firstArg as Array<String>))
        tracker.h.emit(tables)
        val states = tracker.b
        // The observer list is copied under the lock so the loop runs without holding it.
        val observers = states.e.withLock { states.d.values.toList() }
        for (observer in observers as List<androidx.room.t_2>) {
            observer.a
        }
    }

    suspend fun syncTriggers(connection: s0_2) {
        if (connection.b()) return
        val tracker = secondArg as b1_2
        val states = tracker.h
        val lock = states.e
        lock.lock()
        try {
            // states.f stays true while the ops run. It is reset in the inner finally even if d
            // throws, and the outer lock is released last.
            states.f = true
            val ops: Array<r_2>? = states.a.withLock {
                // The dirty flag is cleared before the ops are computed, so a later call with no
                // new change returns null and skips the write.
                if (states.d) {
                    states.d = false
                    var changed = false
                    val result = Array(states.b.size) { i ->
                        val active = states.b[i] > 0L
                        if (active != states.c[i]) {
                            states.c[i] = active
                            changed = true
                            if (active) r_2.ADD else r_2.REMOVE
                        } else {
                            r_2.NO_OP
                        }
                    }
                    // Null when no table changed state, so d is never called with an all-NO_OP
                    // array.
                    if (changed) result else null
                } else {
                    null
                }
            }
            try {
                if (ops != null && ops.isNotEmpty()) {
                    connection.d(r0_2.IMMEDIATE, a1_2(ops, tracker, connection, null))
                }
            } finally {
                states.f = false
            }
        } finally {
            lock.unlock()
        }
    }

    suspend fun deleteSelectedWords() {
        val items = savedState as List<WordItem>
        val fragment = secondArg as WordFragment
        val page = firstArg as WordPageState
        val words = page.words
        // Items without a positive remote id are not sent, but they are still removed locally once
        // the call succeeds.
        val ids = items.map { it.remoteId }.filter { it > 0L }
        val deleted = if (page.isPhrase) {
            PhraseCollectRepository.batchDelete(ids)
        } else {
            WordCollectRepository.batchDelete(ids)
        }
        if (!deleted) {
            CenterToast.show(fragment.requireContext(), R.string.delete_failed)
        } else {
            // Local removal happens only after the remote delete succeeds. removeAll matches by
            // equality.
            words.removeAll(items.toSet())
            fragment.exitEditMode()
            page.adapter.submitWordList(words)
            fragment.renderPage(page)
        }
    }

    suspend fun loadCustomList() {
        val fragment = secondArg as ChatCustomFragment
        fragment.isMember = fragment.fetchIsMember()
        runCatching { AppGraph.api.getChatCustomList() }
            .onSuccess { response ->
                val items = (response.data ?: emptyList()).map { fragment.toUi(it) }
                fragment.renderList(items)
            }
            .onFailure { error ->
                Logger.e("ChatCustomFragment", "loadCustomList failed", error)
                fragment.showError()
            }
    }

    suspend fun loadCategories() {
        val fragment = secondArg as ChatTopicFragment
        fragment.isMember = fragment.fetchIsMember()
        runCatching { AppGraph.api.getChatTopicCategories() }
            .onSuccess { response ->
                val data = response.data ?: emptyList()
                // An empty category list shows the same failure view as a failed request.
                if (data.isEmpty()) {
                    fragment._binding.viewLoadFailed.visibility = View.VISIBLE
                } else {
                    fragment.categories = data.map { fragment.toTabUi(it) }
                    val tabLayout: TabLayout = fragment._binding.tabLayout
                    val tabs = fragment.categories
                    val onSelect = ChatCallback(fragment, 1)
                    // Rebuild the tabs with custom text views
                    tabLayout.removeAllTabs()
                    // Tabs have a 50dp minimum width and 20dp horizontal padding, so 60px at
                    // density 3.
                    val minWidth = tabLayout.resources.getDimensionPixelSize(R.dimen.dp_50)
                    val displayMetrics = tabLayout.resources.displayMetrics
                    tabs.forEachIndexed { index, category ->
                        val tab = tabLayout.newTab()
                        val view = LayoutInflater.from(tabLayout.context)
                            .inflate(R.layout.item_home_tab, tabLayout, false) as TextView
                        view.text = category.title
                        view.minWidth = minWidth
                        val padding = 20f
                        val density = displayMetrics.density
                        view.setPadding((padding * density).toInt(), 0, (padding * density).toInt(), 0)
                        tab.setCustomView(view)
                        tabLayout.addTab(tab, index == 0)
                    }
                    // Runs after all tabs are added: it clears each tab view's minimum width,
                    // wraps content and adds a 10dp end margin, so 30px at density 3.
                    for (i in 0 until tabLayout.tabCount) {
                        val tab = tabLayout.getTabAt(i) ?: continue
                        tab.view.minimumWidth = 0
                        val params = tab.view.layoutParams as? ViewGroup.MarginLayoutParams
                        if (params != null) {
                            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                            params.marginEnd = (10 * displayMetrics.density).toInt()
                            tab.view.layoutParams = params
                        }
                    }
                    highlightTab(tabLayout, tabLayout.selectedTabPosition)
                    // Old listeners are removed so a rebuild does not stack a second listener.
                    tabLayout.clearOnTabSelectedListeners()
                    tabLayout.addOnTabSelectedListener(CategoryTabListener(tabs, onSelect, tabLayout))
                    // first() cannot fail in this branch. It loads the first category, matching
                    // tab 0, which was added as selected.
                    fragment.currentCateId = fragment.categories.first().id
                    fragment.loadTopicList(fragment.currentCateId!!)
                }
            }
            .onFailure { error ->
                Logger.e("ChatTopicFragment", "loadCategories failed", error)
                fragment._binding.viewLoadFailed.visibility = View.VISIBLE
            }
    }

    suspend fun requestTopicReply() {
        val messageId = secondArg as String
        val activity = firstArg as TopicChatActivity
        // History is copied, so replies appended later do not change this request.
        val request = TopicChatRequest(activity.topicId, activity.history.toList())
        val data = runCatching {
            val response = if (activity.isCustom) {
                AppGraph.api.topicCustomChat(request)
            } else {
                AppGraph.api.topicChat(request)
            }
            response.data
        }.getOrNull()
        // A failed request, missing data and blank text all take the same error path.
        val text = data?.text ?: ""
        if (text.isBlank()) {
            val error = activity.getString(R.string.chat_ai_error_retry)
            activity.updateAiMessage(messageId, error, MessageState.ERROR)
            activity.applyMode(InputMode.VOICE_IDLE)
            activity.removeHintMessage()
        } else {
            // Only non-blank replies enter the history.
            activity.history.add(text)
            val audio = data?.audio ?: ""
            // Without audio, input resumes at once. With audio, playback is started instead.
            if (audio.isBlank()) {
                activity.updateAiMessage(messageId, text, MessageState.NORMAL)
                activity.resumeInput()
            } else {
                activity.updateAiMessage(messageId, text, MessageState.NORMAL, audio)
                activity.playAiAudio(messageId, audio, true)
            }
        }
    }

    suspend fun runSplash(scope: CoroutineScope) {
        val activity = secondArg as GuideActivity
        val preload = scope.async { activity.preloadLocalState() }
        val minSplash = scope.async { StartupCoroutine(2).run() }
        // Preload is joined and the minimum splash is awaited. tryContinueAfterSplash runs only
        // after both flags are set.
        preload.join()
        activity.preloadFinished = true
        minSplash.await()
        activity.minSplashFinished = true
        activity.tryContinueAfterSplash()
    }

    suspend fun storeResult() {
        val ref = firstArg as Ref.ObjectRef<Any?>
        ref.element = (secondArg as h1.t_2).a()
    }

    suspend fun completeDeferred(scope: CoroutineScope) {
        val deferred = firstArg as CompletableDeferred<Any?>
        val block = secondArg as suspend (CoroutineScope) -> Any?
        deferred.completeWith(runCatching { block(scope) })
    }

    suspend fun loadCustomDraft() {
        val vm = firstArg as CustomCallSetupVM
        val mode = secondArg as TopicMode
        // Any failure reading the draft is reported as NoDraft.
        val draft: CustomCallDraft? = runCatching {
            withContext(
                Dispatchers.IO,
                ContextBlock(vm, mode, null, 17) as suspend CoroutineScope.() -> CustomCallDraft,
            )
        }.getOrNull()
        vm._events.emit(if (draft != null) DraftLoaded(draft) else NoDraft)
    }

    suspend fun loadRecents() {
        val vm = firstArg as CustomCallSetupVM
        val recents = vm._recents
        val loaded = vm.store.load(secondArg as TopicMode)
        // At most three recents are kept.
        recents.value = loaded.take(3)
    }

    suspend fun runInContext(): Any? = withContext(
        savedState as CoroutineContext,
        ContextBlock(firstArg as androidx.room.i0, secondArg as androidx.room.v_2, null, 18)
            as suspend CoroutineScope.() -> Any?,
    )

    suspend fun handleRecordingStop() {
        val file = savedState as File?
        val recorder = firstArg as PhraseRecorder
        val listener = recorder.listener
        // Starts as "" rather than null, so when there is no file or live mode is on, the discard
        // branch below is never taken.
        var transcript: String? = ""
        if (file != null && !recorder.isLiveMode) {
            transcript = recorder.transcribe(file)
        }
        // A null transcript comes only from transcribe. It is dropped unless allowEmptyResult is
        // set.
        if (transcript == null && !recorder.allowEmptyResult) {
            file?.delete()
            listener.f()
        } else {
            val timedOut = secondArg as StopReason == StopReason.TIMEOUT
            // A timeout with no detected speech, no partial text and an empty transcript counts as
            // "no sound".
            if (timedOut && !recorder.speechDetected && !recorder.hasPartialText && transcript.isNullOrEmpty()) {
                file?.delete()
                val index = listener.b
                val generation = listener.a
                val vm = listener.c as com.lorrizo.voca.module.prep.PrepPhraseVM
                // Only react if this recording is still the active one
                if (generation == vm.recordingGeneration && vm.activeIndex == index) {
                    vm.recording = null
                    vm.activeIndex = -1
                    val cards = vm._cards.value
                    val card = cards.getOrNull(index)
                    if (card != null) {
                        val updated = card.copy(noSound = true, marks = emptySet())
                        // A new list is published only when the card actually changed. The list is
                        // copied so observers receive a new instance.
                        if (updated != card) {
                            val list = cards.toMutableList()
                            list[index] = updated
                            vm._cards.value = list
                        }
                    }
                    // tryEmit does not suspend. If the flow has no room, the toast is dropped.
                    vm._toast.tryEmit(R.string.prep_mic_no_sound)
                }
            } else if (recorder.isLiveMode) {
                recorder.finishLive(file)
            } else {
                listener.g(file, false)
            }
        }
    }

    @OptIn(InternalCoroutinesApi::class)
    suspend fun emitFromChannel(scope: CoroutineScope) {
        val collector = firstArg as FlowCollector<Any?>
        val flow = secondArg as ChannelFlow<Any?>
        collector.emitAll(flow.produceImpl(scope))
    }

    suspend fun loadActivities() {
        val vm = secondArg as ActivitiesVM
        runCatching {
            val response = AppGraph.api.getActiveList(ActiveListRequest(vm.page, vm.pageSize))
            val data = response.data
            if (data != null) {
                // Fewer items than pageSize marks the last page; with pageSize 20, 13 returned
                // items sets isEnd. page advances only when data is present.
                vm.isEnd.value = data.list.size < vm.pageSize
                vm.page = vm.page + 1
                val list = (vm.activities.value ?: emptyList()).toMutableList()
                list.addAll(data.list)
                vm.activities.value = list
            }
            vm.isLoading.value = false
        }.onFailure {
            // On failure, the accumulated list is replaced with an empty one.
            vm.activities.value = emptyList()
        }
    }

    suspend fun resolveVoicePath(voice: Voice) {
        val path = voice.path
        // Absolute http(s) URLs, matched case-insensitively, are used as is. Other paths are
        // prefixed, so "v1.mp3" becomes "avatar/v1.mp3".
        val full = if (path.startsWith("http://", ignoreCase = true) ||
            path.startsWith("https://", ignoreCase = true)
        ) path else "avatar/$path"
        val vm = firstArg as AvatarStyleEditVM
        vm._events.emit(PreviewVoice(secondArg as String, full))
    }

    suspend fun collectTimeLeft() {
        val activity = savedState as AvatarCallActivity
        activity.viewModel.timeLeftText.collect(lb.e_2(firstArg as TextView, secondArg as View, 2, activity))
    }

    suspend fun requestHintCourse(): BaseResponse<*>? {
        val setting = firstArg as Setting?
        val topic = secondArg as String
        // A failure gives null. Missing setting fields are sent as empty strings.
        return runCatching {
            AppGraph.api.hintCourse(
                HintCourseBody(
                    setting?.targetLang ?: "",
                    setting?.level ?: "",
                    topic,
                )
            )
        }.getOrNull()
    }

    suspend fun startAvatarChat() {
        val vm = firstArg as AvatarCallVM
        val task = secondArg as AvatarTaskItem

        val result = runCatching {
            val request: VolceUpdateBotRequest = vm.buildUpdateBotRequest(
                mode = "AvatarChatTalk",
                taskId = task.id,
            )
            RealtimeCallSession.switchContext(request)
        }
        result.exceptionOrNull()?.let { error ->
            Logger.e("AvatarCallVM", "startTopicChat failed: ${error.message}")
        }
        val runConfig = result.getOrNull()
        // A failure or a null config both end the welcome phase. endContextSwitch runs in every
        // case.
        if (runConfig == null) {
            vm.awaitingWelcomeAnswering = false
            vm.exitWelcomePhase()
        }
        vm.endContextSwitch()
    }

    suspend fun loadBookmarkState() {
        val sheet = firstArg as AvatarWordDetailSheet
        sheet.isSaved = WordCollectRepository.contains(secondArg as String)
        sheet.updateBookmark()
    }

    suspend fun translateAvatarWord() {
        val sheet = secondArg as AvatarWordDetailSheet
        val word = firstArg as String
        val result = runCatching {
            AppGraph.api.translateWord(TranslateWordBody(word))
        }
        result.onSuccess { resp ->
            val detail: TranslateWordData? = resp.data
            if (detail == null) {
                sheet.failAndDismiss()
            } else {
                // The cache is keyed by the requested word and filled before binding.
                AvatarWordDetailSheet.translateCache.put(word, detail)
                sheet.bindDetail(detail)
            }
        }
        result.exceptionOrNull()?.let { error ->
            if (error is CancellationException) throw error
            Logger.e("AvatarWordDetailSheet", "translate failed: ${error.message}")
            sheet.failAndDismiss()
        }
    }

    suspend fun bindOngoingCallState() {
        val activity = savedState as CallActivity
        // The guest flag is read fresh on each call.
        val isGuest = DbStore.getBoolean("is_guest")
        activity._viewModel.bindOngoingCall(
            firstArg as TAList,
            activity.topicMode,
            activity.needsCallGuide,
            secondArg as Int?,
            isGuest,
        )
    }

    suspend fun startRealtimeCall() {
        val topic = secondArg as TAList
        val owner = firstArg as CallLauncher
        val activity = owner.activity
        // Any failure while building params, including on the IO path, gives null and falls to the
        // error branch.
        val params = runCatching {
            // The avatar call is set up here too, with its opening held for the avatar.
            val isFree = owner.avatarMode
            val mode = owner.topicMode
            if (isFree) {
                // Free calls build their params without IO, and a missing mode defaults to
                // ROLE_PLAY.
                CallParams(CallScreen.AVATAR, PushHelper.buildCreateBotRequest(topic, mode, 1), true)
            } else {
                withContext(
                    Dispatchers.IO,
                    androidx.room.SuspendTaskLambda(topic, mode, null, 15) as suspend CoroutineScope.() -> CallParams,
                )
            }
        }.getOrNull()

        if (params != null) {
            RealtimeCallSession.start(activity.applicationContext, params)
            // Any earlier phase wait is cancelled first, so only one runs. The new one is bound
            // to the activity lifecycle.
            owner.guideJob?.cancel()
            owner.guideJob = activity.lifecycleScope.launch { CallGuideCollector(owner, topic).run() }
        } else {
            CallLoadingDialogFragment.dismissLoading(owner.getFragmentManager())
            CenterToast.show(activity, R.string.connection_error)
        }
    }

    suspend fun loadWordSaveState() {
        val sheet = firstArg as CallWordDetailSheet
        sheet.isSaved = WordCollectRepository.contains(secondArg as String)
        sheet.updateSaveButton()
    }

    suspend fun translateCallWord() {
        val sheet = secondArg as CallWordDetailSheet
        val word = firstArg as String
        val result = runCatching {
            AppGraph.api.translateWord(TranslateWordBody(word))
        }
        result.onSuccess { resp ->
            val detail: TranslateWordData? = resp.data
            if (detail == null) {
                sheet.failAndDismiss()
            } else {
                CallWordDetailSheet.translateCache.put(word, detail)
                sheet.wordDetail = detail
                sheet.bindDetail(detail)
                // The saved state is checked against the returned word, which may differ from the
                // requested one.
                sheet.checkSavedState(detail.word)
                sheet.showContent()
            }
        }
        result.exceptionOrNull()?.let { error ->
            if (error is CancellationException) throw error
            Logger.e("CallWordDetail", "translate failed", error)
            sheet.failAndDismiss()
        }
    }
}
