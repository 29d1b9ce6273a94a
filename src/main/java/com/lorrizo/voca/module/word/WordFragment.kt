/*
 * Shows two lists of the user's saved entries, a Word page and a Phrase page, in a ViewPager2,
 * each driven by its own WordPageController that holds the page binding, adapter, word list and
 * the ready/loading flags. loadPage fetches a page's list from WordApi in a coroutine, and
 * renderPage turns those flags into the skeleton, failed, empty or list view and the header
 * buttons. A single isEditMode flag, set by enterEditMode and cleared by exitEditMode or a page
 * change, locks the pager to the current page and drives the pills and Edit/Delete bar. Deletion
 * goes through a confirm dialog whose fragment result calls performDelete; row clicks open a
 * detail sheet, and speaker clicks play speech through TtsApiPlayer.
 */
package com.lorrizo.voca.module.word

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2

import com.android.appfw.sample.SimpleBaseFragment
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.FragmentWordBinding
import com.lorrizo.voca.databinding.PageCollectListBinding
import com.lorrizo.voca.databinding.ViewLoadFailedBinding
import com.lorrizo.voca.model.event.AppEvents
import com.lorrizo.voca.model.manager.TtsApiPlayer
import com.lorrizo.voca.model.vo.WordItem
import com.lorrizo.voca.module.main.MainActivity
import com.lorrizo.voca.module.word.adapter.WordAdapter
import com.lorrizo.voca.module.word.adapter.WordContentItem

import kotlinx.coroutines.launch

import app.call.summary.MessageListAdapter

import views.setAnimatedDrawable
import views.setStaticDrawable

import app.coroutines.TtsDispatchFunction
import app.coroutines.WordFragmentClickListener
import app.coroutines.WordFragmentEventCollector
import app.coroutines.WordPageController
import app.startup.ClickDispatcher

import java.lang.ref.WeakReference

class WordFragment : SimpleBaseFragment<FragmentWordBinding, WordVM>() {

    /**
     * These static entry points take the fragment as an explicit parameter so helper listener and
     * factory classes can call into it without capturing it in lambdas.
     */
    companion object {
        private const val REQUEST_DELETE_WORDS = "request_delete_words"
        private const val TAG_WORD_DETAIL = "word_detail"
        private const val DISABLED_ALPHA = 0.4f

        /**
         * The clicked view is ignored; the given page is reloaded with its skeleton shown again.
         */
        @JvmStatic
        fun onTryAgainClick(fragment: WordFragment, controller: WordPageController, v: View) =
            fragment.loadPage(controller, showSkeleton = true)

        // Header, pill and empty-state clicks (WordFragmentClickListener kinds 0-5).
        @JvmStatic fun onEditClick(fragment: WordFragment, v: View) = fragment.enterEditMode()
        @JvmStatic fun onDoneClick(fragment: WordFragment, v: View) = fragment.exitEditMode()
        @JvmStatic fun onDeleteClick(fragment: WordFragment, v: View) = fragment.confirmDeleteSelected()
        @JvmStatic fun onWordPillClick(fragment: WordFragment, v: View) = fragment.switchSegment(0)
        @JvmStatic fun onPhrasePillClick(fragment: WordFragment, v: View) = fragment.switchSegment(1)

        /** 返回 Home tab。 */
        @JvmStatic
        fun onStartNowClick(fragment: WordFragment, v: View) {
            (fragment.requireActivity() as? MainActivity)?.switchToHome()
        }

        // The two pages' lazy factories (WordFragmentInvoker kinds 0 and 1).
        @JvmStatic fun createWordPage(fragment: WordFragment) = WordPageController(fragment, false)
        @JvmStatic fun createPhrasePage(fragment: WordFragment) = WordPageController(fragment, true)

        /** 删除确认弹窗的结果：确认后删当前页选中的词。 */
        @JvmStatic
        fun onDeleteConfirmResult(fragment: WordFragment, requestKey: String, result: Bundle) {
            // A result without the "confirmed" key reads as false, so a dismissed or cancelled
            // dialog deletes nothing.
            if (result.getBoolean("confirmed", false)) {
                fragment.performDelete()
            }
        }

        /** The player's state callback of [speak] (TtsDispatchFunction kind 0). */
        @JvmStatic
        fun onSpeakerStateChanged(
            fragment: WordFragment,
            speakerRef: WeakReference<ImageView>,
            spinnerRef: WeakReference<View>,
            state: TtsApiPlayer.State,
        ) {
            // Callbacks that arrive after the fragment is detached or its view is destroyed are
            // dropped before any view is touched.
            if (!fragment.isAdded || fragment.view == null) return
            val speaker = speakerRef.get()
            val spinner = spinnerRef.get()
            // A view whose weak reference has been cleared is simply skipped through the safe
            // calls; LOADING swaps the speaker icon for the spinner, and PLAYING swaps it back
            // with the animated drawable.
            when (state) {
                TtsApiPlayer.State.LOADING -> {
                    speaker?.isVisible = false
                    spinner?.isVisible = true
                }
                TtsApiPlayer.State.PLAYING -> {
                    spinner?.isVisible = false
                    speaker?.isVisible = true
                    speaker?.setAnimatedDrawable(R.drawable.avd_speaker_playing)
                }
                TtsApiPlayer.State.IDLE,
                TtsApiPlayer.State.ERROR -> {
                    spinner?.isVisible = false
                    speaker?.isVisible = true
                    // 播完 / 出错都回到静态 speaker
                    speaker?.setStaticDrawable(R.drawable.ic_speaker)
                }
            }
        }
    }

    // ViewPager index 0 = Word 页, 1 = Phrase 页。每页有自己的 adapter + words。
    val wordPage: WordPageController by lazy { createWordPage(this) }
    /**
     * createPhrasePage passes true, so selectable is true only for the Phrase page; init touches
     * both lazies through loadPage.
     */
    val phrasePage: WordPageController by lazy { createPhrasePage(this) }

    /** 编辑模式只属于当前可见那页与按钮栏显隐。 */
    var isEditMode = false
    /**
     * Set only at the end of init, so the onResume that follows the first init does not load both
     * pages a second time.
     */
    private var initialized = false

    override fun getLayoutId(): Int = R.layout.fragment_word

    override fun init(savedInstanceState: Bundle?) {
        _binding.viewModel = _viewModel
        setupPager()
        setupSegment()
        setupClick()
        setupDeleteConfirmListener()
        setupEvent()
        // Both pages are fetched up front, not just the visible one, so switching tabs shows data
        // at once.
        loadPage(wordPage, showSkeleton = true)
        loadPage(phrasePage, showSkeleton = true)
        initialized = true
    }

    override fun onResume() {
        super.onResume()
        // 首次 init 已加载过；之后回到前台时静默刷新两页（不闪骨架）。
        if (initialized && !isHidden) refreshBothSilently()
        // Unlike the page refresh, the streak badge reloads on every resume, even while the tab is
        // hidden.
        _binding.streakBadge.loadStreak(viewLifecycleOwner)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && initialized) {
            // 切回该 tab 时静默刷新，不闪骨架。
            refreshBothSilently()
        }
    }

    // ===== ViewPager（Word / Phrase）=====

    private fun setupPager() {
        _binding.vpCollect.adapter = MessageListAdapter(this)
        // With only two pages, a limit of 1 keeps the off-screen page attached, so its binding
        // stays valid for renderPage.
        _binding.vpCollect.offscreenPageLimit = 1
        _binding.vpCollect.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // 切页：退出编辑模式，刷新 pill 高亮与按钮栏。
                isEditMode = false
                wordPage.adapter.setEditMode(false)
                phrasePage.adapter.setEditMode(false)
                // Re-enables the swipe that enterEditMode turned off.
                _binding.vpCollect.isUserInputEnabled = true
                renderSegment()
                renderPage(pageAt(position))
            }
        })
    }

    /**
     * Any position other than 0 maps to the Phrase page.
     */
    fun pageAt(position: Int): WordPageController =
        if (position == 0) wordPage else phrasePage

    fun currentPage(): WordPageController = pageAt(_binding.vpCollect.currentItem)

    /** 页面就绪：把页面 binding 注册给 controller，绑 adapter、空态文案、加载失败重试。 */
    fun bindPage(page: WordPageController, binding: PageCollectListBinding) {
        // Until this is set, renderPage skips the page's own views and currentSpeakerHolder
        // returns null for that page.
        page.binding = binding
        binding.rvCollect.adapter = page.adapter
        // 空态文案随页面差异：Word 页用词汇文案，Phrase 页用短语文案
        if (page.selectable) {
            binding.txtEmptyTitle.setText(R.string.text_phrase_empty)
            binding.txtEmptyInfo.setText(R.string.text_phrase_empty_info)
        } else {
            binding.txtEmptyTitle.setText(R.string.text_vocab_empty)
            binding.txtEmptyInfo.setText(R.string.text_vocab_empty_info)
        }
        binding.txtStartNow.setOnClickListener(WordFragmentClickListener(this, 5))
        // 加载失败后的 Try again：重拉该页
        (binding.viewLoadFailed.binding as ViewLoadFailedBinding).txtTryAgain
            .setOnClickListener(ClickDispatcher(3, this, page))
        renderPage(page)
    }

    // ===== 数据加载（两页各自协程）=====

    fun loadPage(page: WordPageController, showSkeleton: Boolean) {
        if (showSkeleton) {
            // 进骨架态
            page.ready = true
            page.loading = false
            page.adapter.showSkeleton(8)
            renderPage(page)
        }
        lifecycleScope.launch {
            val result = WordApi.wrongWord(selectable = page.selectable)
            // On failure the previous words are kept, so a failed silent refresh leaves the
            // current list on screen.
            if (result.isSuccess) {
                page.words.clear()
                page.words.addAll(result.getOrNull().orEmpty())
            }
            page.ready = false
            // loading really records that the last fetch failed; it stays true until a later fetch
            // succeeds.
            page.loading = result.isFailure
            // Only WordItem entries reach the adapter; other element types in words are filtered
            // out.
            page.adapter.submitWordList(page.words.filterIsInstance<WordItem>())
            renderPage(page)
        }
    }

    /** 两页都静默刷新（不闪骨架）。 */
    fun refreshBothSilently() {
        loadPage(wordPage, showSkeleton = false)
        loadPage(phrasePage, showSkeleton = false)
    }

    // ===== 渲染 =====

    /** 渲染单页状态（骨架 / 加载失败 / 空态 / 列表）。 */
    fun renderPage(page: WordPageController) {
        page.binding?.let {
            val isEmpty = page.words.isEmpty()
            // Example: a silent refresh fails with 5 words already loaded, so ready = false,
            // loading = true and isEmpty = false; the empty and failed views hide and the list
            // stays visible.
            it.viewEmpty.isVisible = !page.ready && !page.loading && isEmpty
            it.viewLoadFailed.isVisible = !page.ready && page.loading && isEmpty
            // The list is also shown during the skeleton so its placeholder rows are visible.
            it.rvCollect.isVisible = page.ready || !isEmpty
        }
        // 只有当前可见页才动 header 的 Edit/Delete 按钮栏
        if (page === currentPage()) {
            // The header reflects only the visible page; with an empty page neither Edit nor the
            // action bar is shown.
            val isEmpty = page.words.isEmpty()
            _binding.txtEdit.isVisible =
                !page.ready && !page.loading && !isEmpty && !isEditMode
            _binding.layoutEditActions.isVisible =
                !page.ready && !page.loading && !isEmpty && isEditMode
            // Outside edit mode the Delete button is always hidden; in edit mode it follows
            // SelectionChanged counts instead.
            if (!isEditMode) renderDeleteButton(selectedCount = 0)
            renderSegment()
        }
    }

    /**
     * pill 高亮 / 可点：编辑模式下非当前 tab 禁用（半透明 + 不可点），保持当前编辑的页清晰。
     */
    fun renderSegment() {
        val index = _binding.vpCollect.currentItem
        _binding.pillWord.isSelected = index == 0
        _binding.pillPhrase.isSelected = index == 1
        // In edit mode neither pill is clickable, which together with the disabled swipe keeps the
        // user on the page being edited.
        _binding.pillWord.isClickable = !isEditMode
        _binding.pillPhrase.isClickable = !isEditMode
        // Example: editing on the Phrase page (index 1) gives pillWord alpha 0.4 and pillPhrase
        // alpha 1.
        _binding.pillWord.alpha = if (isEditMode && index != 0) DISABLED_ALPHA else 1f
        _binding.pillPhrase.alpha = if (isEditMode && index != 1) DISABLED_ALPHA else 1f
    }

    fun renderDeleteButton(selectedCount: Int) {
        _binding.txtDelete.isVisible = selectedCount > 0
    }

    // ===== click =====

    private fun setupSegment() {
        _binding.pillWord.setOnClickListener(WordFragmentClickListener(this, 3))
        _binding.pillPhrase.setOnClickListener(WordFragmentClickListener(this, 4))
        renderSegment()
    }

    private fun setupClick() {
        _binding.txtEdit.setOnClickListener(WordFragmentClickListener(this, 0))
        _binding.txtDone.setOnClickListener(WordFragmentClickListener(this, 1))
        _binding.txtDelete.setOnClickListener(WordFragmentClickListener(this, 2))
    }

    private fun setupDeleteConfirmListener() {
        // Tied to the view lifecycle so it is removed when the view is destroyed; the key matches
        // the one passed to the delete dialog.
        parentFragmentManager.setFragmentResultListener(
            REQUEST_DELETE_WORDS,
            viewLifecycleOwner
        ) { key, result -> onDeleteConfirmResult(this, key, result) }
    }

    private fun setupEvent() {
        // Collect changes elsewhere, cleared data and changed settings reload the pages.
        viewLifecycleOwner.lifecycleScope.launch {
            AppEvents.events.collect(WordFragmentEventCollector(this@WordFragment))
        }
        lifecycleScope.launch {
            // A SpeakerClick whose row cannot be found on screen plays nothing, because
            // currentSpeakerHolder returns null.
            WordUiEvent.events.collect { event ->
                when (event) {
                    is WordUiEvent.ItemClick -> showWordDetail(event.item)
                    is WordUiEvent.SpeakerClick ->
                        currentSpeakerHolder(event.adapter, event.item)
                            ?.let { (speaker, spinner) -> speak(event.item.word, speaker, spinner) }
                    is WordUiEvent.SelectionChanged -> renderDeleteButton(event.count)
                }
            }
        }
    }

    /** 找到该词当前可见行的 speaker 图标与加载圈；行不可见时返回 null。 */
    fun currentSpeakerHolder(adapter: WordAdapter, item: WordItem): Pair<ImageView, View>? {
        // Adapters are compared by identity; any adapter that is not the Phrase page's is treated
        // as the Word page's.
        val page = if (adapter === phrasePage.adapter) phrasePage else wordPage
        val rv = page.binding?.rvCollect ?: return null
        // Rows are matched by object identity of the WordItem, not by equal content.
        val index = adapter.data.indexOfFirst { it is WordContentItem && it.wordItem === item }
        if (index < 0) return null
        // Returns null when the row is off screen or not yet laid out, since no ViewHolder is
        // bound for it.
        val holder = rv.findViewHolderForAdapterPosition(index) ?: return null
        val speaker = holder.itemView.findViewById<ImageView>(R.id.ivSpeaker) ?: return null
        val spinner = holder.itemView.findViewById<View>(R.id.spinnerSpeaker) ?: return null
        return Pair(speaker, spinner)
    }

    // ===== 编辑状态 =====

    private fun switchSegment(index: Int) {
        // Segment switching is ignored while editing, matching the disabled pills.
        if (isEditMode) return
        _binding.vpCollect.currentItem = index
    }

    private fun enterEditMode() {
        val controller = currentPage()
        // Edit mode cannot start on an empty page.
        if (controller.words.isEmpty()) return
        isEditMode = true
        controller.adapter.setEditMode(true)
        // Swiping is blocked so the user cannot leave the page whose selection is being edited.
        _binding.vpCollect.isUserInputEnabled = false
        renderPage(controller)
    }

    fun exitEditMode() {
        isEditMode = false
        // Both adapters are reset, although only the current one can be in edit mode.
        wordPage.adapter.setEditMode(false)
        phrasePage.adapter.setEditMode(false)
        _binding.vpCollect.isUserInputEnabled = true
        renderPage(currentPage())
    }

    // ===== 删除 =====

    /** 弹确认弹窗，参数为当前页被选中的词。 */
    private fun confirmDeleteSelected() {
        val controller = currentPage()
        val selectedWords = controller.adapter.selectedWords
        // With nothing selected no dialog is shown.
        if (selectedWords.isEmpty()) return
        val dialog = DeleteWordDialogFragment()
        dialog.arguments = Bundle().apply {
            putString("arg_request_key", REQUEST_DELETE_WORDS)
            putInt("arg_count", selectedWords.size)
            // Tells the dialog whether it is deleting phrases or words.
            putBoolean("arg_is_phrase", controller.selectable)
        }
        dialog.show(parentFragmentManager, "delete_confirm")
    }

    /**
     * 用户已确认：从当前页选中批量删除。成功后退出编辑态并把两页都刷新一遍。
     */
    private fun performDelete() {
        val controller = currentPage()
        // The selection is read again at confirm time, so it reflects the current page when the
        // dialog result arrives.
        val selected = controller.adapter.selectedWords
        if (selected.isEmpty()) return
        lifecycleScope.launch {
            val result = selected.delete(phrase = controller.selectable)
            // On failure nothing changes: edit mode and the selection stay as they were.
            if (result.isSuccess) {
                exitEditMode()
                refreshBothSilently()
            }
        }
    }

    // ===== 单词详情 =====

    /**
     * 词项点击：弹一个 BottomSheet 展示该词的详情。编辑模式下不弹。
     */
    fun showWordDetail(wordItem: WordItem) {
        // Row taps in edit mode are left to the adapter's selection and open nothing here.
        if (isEditMode) return
        // 已有详情弹窗就先关掉（防重叠），同一个 sheet 只保留一个。
        (parentFragmentManager.findFragmentByTag(TAG_WORD_DETAIL) as? WordDetailSheet)
            ?.dismissAllowingStateLoss()
        // All detail fields are passed as string arguments, so the sheet needs no reference to the
        // WordItem.
        val sheet = WordDetailSheet()
        sheet.arguments = Bundle().apply {
            putString("arg_word", wordItem.word)
            putString("arg_explanation", wordItem.explanation)
            putString("arg_pronunciation", wordItem.pronunciation)
            putString("arg_example_sentence", wordItem.exampleSentence)
            putString("arg_example_translation", wordItem.exampleTranslation)
        }
        sheet.show(parentFragmentManager, TAG_WORD_DETAIL)
    }

    // ===== 发音 =====

    /**
     * 播放发音；播放状态回调里只经弱引用操作行内的 speaker 图标与加载圈。
     */
    fun speak(text: String, speakerView: ImageView?, spinnerView: View?) {
        // Player callbacks can arrive after the row or the fragment view is gone; weak references
        // do not keep those views alive, and onSpeakerStateChanged drops such late updates.
        val onState = TtsDispatchFunction(this, WeakReference<ImageView>(speakerView), 0, WeakReference<View>(spinnerView))
        // Playback is tied to the fragment's lifecycleScope, and every state change is routed
        // through onState to onSpeakerStateChanged.
        TtsApiPlayer.play(text, lifecycleScope) { state -> onState(state) }
    }

}
