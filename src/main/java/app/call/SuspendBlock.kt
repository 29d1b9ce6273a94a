/*
 * Runs one of several suspend jobs chosen by an integer kind, each reading its inputs from the
 * loosely typed savedState, firstArg and secondArg fields and casting them to the types that job
 * expects. invoke is the single entry point: it dispatches on kind and returns the job's result,
 * which is Unit for every job except requestHintCourse. Most jobs call the API or a repository,
 * then push the outcome back into the fragment, activity, sheet or view model passed in. The
 * receiver is read only by kinds 7, 9 and 14, which need it as a CoroutineScope. Fields must hold
 * the expected types for the chosen kind, or the casts throw.
 */
package app.call

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.avatar.PreviewVoice
import app.call2.CallGuideCollector
import app.call2.CallLauncher
import app.push.PushHelper
import app.coroutines.WordPageController
import app.topic.ChatTopicFunction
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
import app.store.CategoryTabUi
import app.store.highlightTab
import app.startup.StartupCoroutine
import java.util.concurrent.CancellationException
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
 * One holder serves many unrelated jobs, so the meaning of savedState, firstArg and secondArg
 * depends entirely on kind; the unchecked casts below rely on callers pairing them correctly.
 */
@Suppress("UNCHECKED_CAST")
class SuspendBlock(
    @JvmField var savedState: Any?,
    @JvmField var firstArg: Any?,
    @JvmField val secondArg: Any?,
    @JvmField val kind: Int,
) {
    /**
     * Leaves savedState null, which suits every kind that does not read it (here only 16, 3 and 22
     * read savedState).
     */
    constructor(firstArg: Any?, secondArg: Any?, kind: Int) : this(null, firstArg, secondArg, kind)

    /**
     * Both savedState and firstArg are left null, so only kinds that read secondArg alone can be
     * built this way.
     */
    constructor(secondArg: Any?, kind: Int) : this(null, null, secondArg, kind)

    /**
     * Kind 9 shape: the deferred goes into firstArg and the block into secondArg, matching what
     * completeDeferred casts them back to.
     */
    constructor(deferred: CompletableDeferred<Any?>, block: suspend (CoroutineScope) -> Any?) :
        this(null, deferred, block, 9)

    /**
     * Any kind not listed falls through to translateCallWord. Kinds 0, 1, 2, 8, 12, 13 and 17, which
     * nothing starts, stand in SuspendBlockBodies.kt.
     */
    suspend operator fun invoke(receiver: Any?): Any? = when (kind) {
        3 -> deleteSelectedWords()
        4 -> loadCustomList()
        5 -> loadCategories()
        6 -> requestTopicReply()
        // The receiver must be a CoroutineScope here, since runSplash starts its parallel tasks in
        // it.
        7 -> runSplash(receiver as CoroutineScope)
        9 -> completeDeferred(receiver as CoroutineScope)
        10 -> loadCustomDraft()
        11 -> loadRecents()
        14 -> emitFromChannel(receiver as CoroutineScope)
        15 -> loadActivities()
        // The voice comes from savedState, not the receiver, so this constructor call must set
        // savedState.
        16 -> resolveVoicePath(savedState as Voice)
        18 -> requestHintCourse()
        19 -> startAvatarChat()
        20 -> loadBookmarkState()
        21 -> translateAvatarWord()
        22 -> bindOngoingCallState()
        23 -> startRealtimeCall()
        24 -> loadWordSaveState()
        else -> translateCallWord()
    }

    /**
     * Deletes the given items on the server, and only on success removes them from the page's list
     * and refreshes the UI; on failure a toast shows and the list and edit mode are left as they
     * were.
     */
    suspend fun deleteSelectedWords() {
        val items = savedState as List<WordItem>
        val fragment = secondArg as WordFragment
        val page = firstArg as WordPageController
        val words = page.words as MutableList<WordItem>
        // Items with no positive remote id are left out of the server request but are still
        // removed from the local list when the delete succeeds.
        val ids = items.map { it.remoteId }.filter { it > 0L }
        // A selectable page deletes through the phrase repository; otherwise the word repository
        // is used.
        val deleted = if (page.selectable) {
            PhraseCollectRepository.batchDelete(ids)
        } else {
            WordCollectRepository.batchDelete(ids)
        }
        if (!deleted) {
            CenterToast.show(fragment.requireContext(), R.string.delete_failed)
        } else {
            // Converting to a set makes each membership check constant time while removing from
            // the mutable list.
            words.removeAll(items.toSet())
            fragment.exitEditMode()
            page.adapter.submitWordList(words)
            fragment.renderPage(page)
        }
    }

    suspend fun loadCustomList() {
        val fragment = secondArg as ChatCustomFragment
        // Membership is fetched before the list request so items can be mapped with the current
        // member state.
        fragment.isMember = fragment.fetchIsMember()
        runCatching { AppGraph.api.getChatCustomList() }
            .onSuccess { response ->
                val items = (response.data ?: emptyList()).map { with(fragment) { it.toUi() } }
                fragment.renderList(items)
            }
            .onFailure { error ->
                Logger.e("ChatCustomFragment", "loadCustomList failed", error)
                fragment.showError()
            }
    }

    /**
     * Loads topic categories, rebuilds the tab strip from them and then loads topics for the first
     * category; an empty result or a failure shows the load-failed view instead.
     */
    suspend fun loadCategories() {
        val fragment = secondArg as ChatTopicFragment
        fragment.isMember = fragment.fetchIsMember()
        runCatching { AppGraph.api.getChatTopicCategories() }
            .onSuccess { response ->
                val data = response.data ?: emptyList()
                if (data.isEmpty()) {
                    fragment._binding.viewLoadFailed.visibility = View.VISIBLE
                } else {
                    fragment.categories = data.map { with(fragment) { it.toTabUi() } }
                    val tabLayout: TabLayout = fragment._binding.tabLayout
                    val tabs = fragment.categories
                    val onSelect: (CategoryTabUi) -> Unit = { ChatTopicFunction(fragment, 1).invoke(it) }
                    // Rebuild the tabs with custom text views
                    tabLayout.removeAllTabs()
                    // Each tab view gets this minimum width, while the TabLayout's own tab views
                    // are later reset to zero minimum width.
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
                        // Horizontal padding is 20dp converted to pixels, e.g. density 3.0 gives
                        // 60px on each side.
                        view.setPadding((padding * density).toInt(), 0, (padding * density).toInt(), 0)
                        tab.setCustomView(view)
                        // Passing true only for index 0 selects the first tab as it is added.
                        tabLayout.addTab(tab, index == 0)
                    }
                    // Second pass over the added tabs: lets each tab wrap its content and adds
                    // 10dp end margin, e.g. 30px at density 3.0.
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
                    // Old listeners are cleared first so a reload does not leave two listeners
                    // reacting to each selection.
                    tabLayout.clearOnTabSelectedListeners()
                    tabLayout.addOnTabSelectedListener(CategoryTabListener(tabs, onSelect, tabLayout))
                    // first() cannot throw because this branch only runs when data is non-empty.
                    fragment.currentCateId = fragment.categories.first().categoryId
                    fragment.loadTopicList(fragment.currentCateId!!)
                }
            }
            .onFailure { error ->
                Logger.e("ChatTopicFragment", "loadCategories failed", error)
                fragment._binding.viewLoadFailed.visibility = View.VISIBLE
            }
    }

    /**
     * Sends the chat history and renders the AI reply into the message with the given id, marking
     * it as an error when the reply text is missing or blank.
     */
    suspend fun requestTopicReply() {
        val messageId = secondArg as String
        val activity = firstArg as TopicChatActivity
        // toList sends a snapshot, so the reply appended to history below does not change the
        // request already built.
        val request = TopicChatRequest(activity.topicId, activity.history.toList())
        val data = runCatching {
            val response = if (activity.isCustom) {
                AppGraph.api.topicCustomChat(request)
            } else {
                AppGraph.api.topicChat(request)
            }
            response.data
        }.getOrNull()
        // A failed call and a null response both become an empty string and take the error branch.
        val text = data?.text ?: ""
        if (text.isBlank()) {
            val error = activity.getString(R.string.chat_ai_error_retry)
            activity.updateAiMessage(messageId, error, MessageState.ERROR)
            activity.applyMode(InputMode.VOICE_IDLE)
            activity.removeHintMessage()
        } else {
            // Only a non-blank reply is appended to history, so failed turns are not sent with the
            // next request.
            activity.history.add(text)
            val audio = data?.audio ?: ""
            // Without audio, input resumes at once; with audio, the message keeps the audio and
            // playback starts instead.
            if (audio.isBlank()) {
                activity.updateAiMessage(messageId, text, MessageState.NORMAL)
                activity.resumeInput()
            } else {
                activity.updateAiMessage(messageId, text, MessageState.NORMAL, audio)
                activity.playAiAudio(messageId, audio, true)
            }
        }
    }

    /**
     * Runs the preload and the second startup task in parallel, marks each as finished in the
     * activity, then lets the activity decide whether to continue.
     */
    suspend fun runSplash(scope: CoroutineScope) {
        val activity = secondArg as GuideActivity
        val preload = scope.async { activity.preloadLocalState() }
        val minSplash = scope.async { StartupCoroutine(2).run() }
        // Preload is awaited first and its flag set before waiting on the second task, so
        // preloadFinished is already true while that task may still run.
        preload.join()
        activity.preloadFinished = true
        minSplash.await()
        activity.minSplashFinished = true
        activity.tryContinueAfterSplash()
    }

    /**
     * runCatching turns the block's outcome into a Result, and completeWith completes the deferred
     * with either the value or the thrown exception.
     */
    suspend fun completeDeferred(scope: CoroutineScope) {
        val deferred = firstArg as CompletableDeferred<Any?>
        val block = secondArg as suspend (CoroutineScope) -> Any?
        deferred.completeWith(runCatching { block(scope) })
    }

    /**
     * Emits DraftLoaded with the first stored draft for the mode, or NoDraft when there is none or
     * loading throws.
     */
    suspend fun loadCustomDraft() {
        val vm = firstArg as CustomCallSetupVM
        val mode = secondArg as TopicMode
        val draft: CustomCallDraft? = runCatching {
            // The store is read on the IO dispatcher; only the first entry counts as the draft.
            withContext(Dispatchers.IO) { vm.store.load(mode).firstOrNull() }
        }.getOrNull()
        vm._events.emit(if (draft != null) DraftLoaded(draft) else NoDraft)
    }

    suspend fun loadRecents() {
        val vm = firstArg as CustomCallSetupVM
        val recents = vm._recents
        val loaded = vm.store.load(secondArg as TopicMode)
        // Only the first three loaded entries are kept; a store failure here is not caught and
        // reaches the caller.
        recents.value = loaded.take(3)
    }

    @OptIn(InternalCoroutinesApi::class)
    suspend fun emitFromChannel(scope: CoroutineScope) {
        val collector = firstArg as FlowCollector<Any?>
        val flow = secondArg as ChannelFlow<Any?>
        // produceImpl opens a channel fed by the flow in the given scope, and emitAll forwards
        // each element to the collector until the channel closes.
        collector.emitAll(flow.produceImpl(scope))
    }

    /**
     * Loads the next page of activities and appends it to the current list; a failure clears the
     * list instead.
     */
    suspend fun loadActivities() {
        val vm = secondArg as ActivitiesVM
        runCatching {
            val response = AppGraph.api.getActiveList(ActiveListRequest(vm.page, vm.pageSize))
            val data = response.data
            if (data != null) {
                // A page shorter than pageSize marks the end, e.g. pageSize 20 with 12 items
                // returned sets isEnd to true.
                vm.isEnd.value = data.list.size < vm.pageSize
                // The page only advances when data arrives, so a null data field retries the same
                // page next time.
                vm.page = vm.page + 1
                val list = (vm.activities.value ?: emptyList()).toMutableList()
                list.addAll(data.list)
                vm.activities.value = list
            }
            // Loading stops on both branches, including when data is null.
            vm.isLoading.value = false
        }.onFailure {
            vm.activities.value = emptyList()
            vm.isLoading.value = false
        }
    }

    suspend fun resolveVoicePath(voice: Voice) {
        val path = voice.path
        val full = if (path.startsWith("http://", ignoreCase = true) ||
            path.startsWith("https://", ignoreCase = true)
        ) path else "avatar/$path"
        val vm = firstArg as AvatarStyleEditVM
        vm._events.emit(PreviewVoice(secondArg as String, full))
    }

    /**
     * Requests a hint course for the topic; a null setting sends empty language and level strings,
     * and any failure returns null.
     */
    suspend fun requestHintCourse(): BaseResponse<*>? {
        val setting = firstArg as Setting?
        val topic = secondArg as String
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

    /**
     * Switches the realtime session to the avatar task; if the switch throws or returns null, the
     * welcome phase is left. endContextSwitch runs in every case.
     */
    suspend fun startAvatarChat() {
        val vm = firstArg as AvatarCallVM
        val task = secondArg as AvatarTaskItem

        val result = runCatching {
            val request: VolceUpdateBotRequest = vm.buildUpdateBotRequest(
                mode = "AvatarChatTalk",
                talkTaskId = task.id.toLong(),
            )
            RealtimeCallSession.switchContext(request)
        }
        result.exceptionOrNull()?.let { error ->
            Logger.e("AvatarCallVM", "startTopicChat failed: ${error.message}")
        }
        val runConfig = result.getOrNull()
        if (runConfig == null) {
            vm.awaitingWelcomeAnswering = false
            vm.exitWelcomePhase()
        }
        vm.endContextSwitch()
    }

    /**
     * Reads whether the word is already collected and refreshes the bookmark icon to match.
     */
    suspend fun loadBookmarkState() {
        val sheet = firstArg as AvatarWordDetailSheet
        sheet.isSaved = WordCollectRepository.contains(secondArg as String)
        sheet.updateBookmark()
    }

    /**
     * Translates the word for the sheet, caching and binding a result, or closing the sheet when
     * data is null or the call fails.
     */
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

    /**
     * Passes the topic from firstArg, the optional int from secondArg and the stored guest flag to
     * the view model to bind the ongoing call.
     */
    suspend fun bindOngoingCallState() {
        val activity = savedState as CallActivity
        val isGuest = DbStore.getBoolean("is_guest")
        activity._viewModel.bindOngoingCall(
            firstArg as TAList,
            activity.topicMode,
            activity.needsCallGuide,
            secondArg as Int?,
            isGuest,
        )
    }

    /**
     * Builds call parameters for the topic, starts the realtime session and restarts the guide
     * collector; if building fails, the loading dialog is dismissed and a connection error toast
     * shown.
     */
    suspend fun startRealtimeCall() {
        val topic = secondArg as TAList
        val owner = firstArg as CallLauncher
        val activity = owner.activity
        val params = runCatching {
            // The avatar call is set up here too, with its opening held for the avatar.
            val isFree = owner.avatarMode
            val mode = owner.topicMode
            if (isFree) {
                // Avatar mode builds avatar-screen params directly on the current dispatcher, with
                // the final flag set to true.
                CallParams(CallScreen.AVATAR, PushHelper.buildCreateBotRequest(topic, mode, 1), true)
            } else {
                // The non-avatar params are built on the IO dispatcher by a kind 15 task holding
                // the topic and mode.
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
            // Dismissing the loading dialog here is needed because no session starts to replace
            // it.
            CallLoadingDialogFragment.dismissLoading(owner.getFragmentManager())
            CenterToast.show(activity, R.string.connection_error)
        }
    }

    /**
     * Reads whether the word is already collected and refreshes the save button to match.
     */
    suspend fun loadWordSaveState() {
        val sheet = firstArg as CallWordDetailSheet
        sheet.isSaved = WordCollectRepository.contains(secondArg as String)
        sheet.updateSaveButton()
    }

    /**
     * Translates the word for the call sheet; on success it caches the detail, binds it, checks
     * saved state and shows the content, otherwise it closes the sheet.
     */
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
                // Saved state is checked with the word returned in the detail, not the word that
                // was requested.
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
