/*
 * Shows a bottom sheet for a word tapped during a call: its translation, pronunciation and
 * example, playback of the word or example, and a button that adds it to or removes it from the
 * word collection. A token comes either from the fragment arguments or later through resolveToken.
 * applyResolved accepts it once, and fetchTranslation serves it from one of two process-wide
 * caches or from the network. bindDetail then fills the views, and showContent swaps the loading
 * layout for the content and lets the sheet wrap its height. Speaker taps go through companion
 * helpers into TtsApiPlayer, whose state callbacks switch the spinners and mute RTC capture during
 * playback. Any failed lookup shows a toast and dismisses the sheet.
 */
package com.lorrizo.voca.module.call

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.android.appfw.CenterToast
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lorrizo.request.data.TranslateWordData
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.SheetCallWordDetailBinding
import com.lorrizo.voca.model.collect.WordCollectRepository
import com.lorrizo.voca.model.manager.TtsApiPlayer
import com.lorrizo.voca.model.vo.WordItem
import icons.AvdIcons
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * 通话中点单词 —— 底部弹窗
 *
 * 动态高度：
 * - 加载状态：高度 = 360dp
 * - 内容状态：高度 = WRAP_CONTENT
 */
class CallWordDetailSheet : BottomSheetDialogFragment() {

    /** 弹窗关闭时回调 */
    var onDismissed: (() -> Unit)? = null
    /** 通知外部 TTS 播放状态变化 */
    var onTtsState: ((TtsApiPlayer.State) -> Unit)? = null

    /**
     * _binding is set only between onCreateView and onDestroyView, and binding throws outside that
     * window, so late callbacks read _binding and stop on null.
     */
    private var _binding: SheetCallWordDetailBinding? = null
    private val binding get() = _binding!!

    /**
     * Stays null until a translation is bound; onStart uses null to keep the fixed loading height,
     * and toggleSave does nothing without it.
     */
    internal var wordDetail: TranslateWordData? = null
    /**
     * True while a save or remove runs, so extra taps are ignored until the finally block in
     * toggleSave clears it.
     */
    internal var isTogglingSave = false

    /** 点词收藏状态（true=已收藏，false=未收藏） */
    internal var isSaved = false

    /** onViewCreated 是否已执行（未执行时 resolveToken 先暂存 token） */
    private var viewReady = false
    /** view 未就绪时 resolveToken 先暂存，待 onViewCreated 再 apply */
    private var stashedToken: String? = null

    /** 本 sheet 是否触发过 TTS 播放；未触发则销毁时不 stop TTS */
    private var ttsStartedBySheet = false

    /**
     * Kept by onStart so showContent can later resize the same container; it stays null if onStart
     * found no BottomSheetDialog or container.
     */
    private var bottomSheetContainer: FrameLayout? = null

    /**
     * Null when the host activity is not a CallActivity, in which case every muteRtcCapture call
     * is skipped.
     */
    private var callVM: CallVM? = null

    override fun getTheme(): Int = R.style.Theme_Voca_BottomSheet

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        _binding = SheetCallWordDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared first so a resolveToken arriving after teardown stashes its token instead of
        // reaching the released binding.
        viewReady = false
        // 仅在本 sheet 确实触发过 TTS 时才 stop，避免误停其他来源的播放
        if (ttsStartedBySheet) TtsApiPlayer.stop()
        // 复位外部 TTS 状态
        onTtsState?.invoke(TtsApiPlayer.State.IDLE)
        // Once _binding is null the TTS callbacks return before their muteRtcCapture(false)
        // branch, so a mute set during PLAYING must be released here.
        callVM?.muteRtcCapture(false)
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for every dismissal, including the dismissAllowingStateLoss calls after a failed or
        // blank token.
        onDismissed?.invoke()
    }

    override fun onStart() {
        super.onStart()
        // Runs on each start, and only acts when the dialog is a BottomSheetDialog that has
        // Material's design_bottom_sheet container.
        val sheet = dialog as? BottomSheetDialog ?: return
        val bottomSheet = sheet.findViewById<FrameLayout>(
            com.google.android.material.R.id.design_bottom_sheet
        ) ?: return
        bottomSheetContainer = bottomSheet

        // Before a translation is bound the sheet is held at 360dp for the loading or error
        // layout; if onStart runs again after wordDetail is set, it wraps content instead.
        val isLoadingOrError = wordDetail == null
        val height = if (isLoadingOrError) {
            resources.getDimensionPixelSize(R.dimen.dp_360)
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }
        val layoutParams = bottomSheet.layoutParams
        layoutParams.height = height
        bottomSheet.layoutParams = layoutParams

        val behavior = BottomSheetBehavior.from(bottomSheet)
        if (isLoadingOrError) {
            behavior.peekHeight = resources.getDimensionPixelSize(R.dimen.dp_360)
        } else {
            // -1 is BottomSheetBehavior.PEEK_HEIGHT_AUTO, so the behavior works out the peek
            // height itself.
            behavior.peekHeight = -1
        }
        // With skipCollapsed the sheet goes from expanded straight to hidden when dragged down and
        // never rests at the peek height.
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Looked up before any token is applied so that later TTS callbacks can mute and unmute
        // RTC capture.
        callVM = (activity as? CallActivity)?._viewModel

        // Set before the arguments are read so any resolveToken call from here on applies directly
        // instead of stashing.
        viewReady = true
        val isPending = arguments?.getBoolean(ARG_PENDING) == true
        // A non-blank argument token wins over a stashed one: with argument "run" and stash
        // "walk", "run" is loaded. With neither and ARG_PENDING true, the sheet stays in its
        // loading state until resolveToken delivers one.
        val resolvedToken = arguments?.getString(ARG_TOKEN)?.takeIf { it.isNotBlank() }
            ?: stashedToken
        if (resolvedToken != null) {
            applyResolved(resolvedToken)
        } else if (!isPending) {
            // 既无 token 也不在等待解析：直接关闭
            dismissAllowingStateLoss()
        }
    }

    /**
     * 异步解析出 token 后调用；view 未就绪时先暂存。
     * 重复调用由 applyResolved 内的 resolved 守卫忽略。
     */
    fun resolveToken(token: String) {
        // Only tokens arriving here are trimmed, so " word " and "word" share a cache key; a blank
        // result later fails in applyResolved and dismisses the sheet.
        val trimmed = token.trim()
        // A new stash overwrites an earlier one, so the latest token sent before onViewCreated is
        // the one used.
        if (!viewReady) {
            // onViewCreated 还没跑 → 暂存，待 onViewCreated 消费
            stashedToken = trimmed
        } else {
            applyResolved(trimmed)
        }
    }

    /** 是否已处理过 token（只处理一次） */
    private var resolved = false

    private fun applyResolved(token: String) {
        if (resolved) return
        // token 无效或 view 已不可用 → 关闭 sheet
        if (token.isBlank() || _binding == null || !isAdded) {
            dismissAllowingStateLoss()
            return
        }
        resolved = true
        fetchTranslation(token)
    }

    private fun fetchTranslation(token: String) {
        // A target language selects the V2 endpoint and its separate cache; the preset translation
        // is used only on that path.
        val targetLang = arguments?.getString(ARG_TARGET_LANG)
        val presetTranslation = arguments?.getString(ARG_PRESET_TRANSLATION)
        if (!targetLang.isNullOrBlank()) {
            // 指定了目标语言：按 token|targetLang 读缓存，未命中再请求
            val key = "$token|$targetLang"
            val cached = translateCacheV2[key]
            if (cached != null) {
                // The cache holds the response as returned, and the preset translation is laid
                // over it on each bind.
                applyV2Detail(cached, presetTranslation)
                binding.root.post { showContent() }
                return
            }

            // lifecycleScope cancels this request when the fragment is destroyed; that
            // cancellation is rethrown below rather than handled as a failure.
            lifecycleScope.launch {
                runCatching {
                    Api.translateWordV2(token, targetLang)
                }.onSuccess { res ->
                    try {
                        if (res.isSuccess() && res.success() != null) {
                            val data = res.success()!!
                            translateCacheV2[key] = data
                            applyV2Detail(data, presetTranslation)
                            binding.root.post { showContent() }
                        } else {
                            translateCacheV2.remove(key)
                            failAndDismiss()
                        }
                    } catch (e: Throwable) {
                        translateCacheV2.remove(key)
                        failAndDismiss()
                    }
                }.onFailure {
                    if (it is CancellationException) throw it
                    translateCacheV2.remove(key)
                    failAndDismiss()
                }
            }
            return
        }

        // 未指定目标语言：按 token 读缓存，未命中再请求
        val cached = translateCache[token]
        if (cached != null) {
            wordDetail = cached
            bindDetail(cached)
            // Saved state is looked up for each bound word, so the bookmark button follows the
            // collection even on a cache hit.
            checkSavedState(cached.word)
            binding.root.post { showContent() }
            return
        }

        lifecycleScope.launch {
            runCatching {
                Api.translateWord(token)
            }.onSuccess { res ->
                try {
                    if (res.isSuccess() && res.success() != null) {
                        val data = res.success()!!
                        translateCache[token] = data
                        wordDetail = data
                        bindDetail(data)
                        checkSavedState(data.word)
                        binding.root.post { showContent() }
                    } else {
                        translateCache.remove(token)
                        failAndDismiss()
                    }
                } catch (e: Throwable) {
                    translateCache.remove(token)
                    failAndDismiss()
                }
            }.onFailure {
                // CancellationException 必须 rethrow，否则协程取消会被吞掉
                if (it is CancellationException) throw it
                translateCache.remove(token)
                failAndDismiss()
            }
        }
    }

    internal fun applyV2Detail(base: TranslateWordData, presetTranslation: String?) {
        // Only translation is replaced: a response translation of "apple" with preset "red fruit"
        // shows "red fruit", while word, pronunciation and examples come from the response. A null
        // or blank preset leaves the response unchanged.
        val detail = if (presetTranslation.isNullOrBlank()) base else base.copy(
            translation = presetTranslation,
        )
        wordDetail = detail
        bindDetail(detail)
        checkSavedState(detail.word)
    }

    /**
     * 翻译加载失败：提示并关闭弹窗。
     */
    internal fun failAndDismiss() {
        // Skips the toast when the sheet is already gone, being removed or not showing, so a
        // failure that arrives after the user closed it stays silent.
        if (!isAdded || isRemoving || dialog?.isShowing != true) return
        context?.let { CenterToast.show(it, R.string.chat_load_failed) }
        dismissAllowingStateLoss()
    }

    internal fun bindDetail(wordData: TranslateWordData) {
        binding.tvWord.text = wordData.word
        // Each optional field hides its view when null or blank, so the WRAP_CONTENT sheet shrinks
        // to the fields present.
        binding.tvExplanation.text = wordData.translation ?: ""
        binding.tvExplanation.visibility =
            if (wordData.translation.isNullOrBlank()) View.GONE else View.VISIBLE

        binding.tvPronunciation.text = wordData.pronunciation ?: ""
        binding.tvPronunciation.visibility =
            if (wordData.pronunciation.isNullOrBlank()) View.GONE else View.VISIBLE

        val hasExample = !wordData.exampleSentence.isNullOrBlank()
        binding.tvExampleLabel.visibility = if (hasExample) View.VISIBLE else View.GONE
        binding.cardExample.visibility = if (hasExample) View.VISIBLE else View.GONE

        // Without an example sentence the example translation view keeps its old text, and only
        // the label and card are hidden.
        if (hasExample) {
            binding.tvExampleSentence.text = wordData.exampleSentence
            val hasExampleTranslation = !wordData.exampleTranslation.isNullOrBlank()
            binding.tvExampleTranslation.text = wordData.exampleTranslation ?: ""
            binding.tvExampleTranslation.visibility =
                if (hasExampleTranslation) View.VISIBLE else View.GONE
        }

        // Listeners are set again on every bind and capture this wordData, so a later bind
        // replaces them.
        binding.flWordSpeaker.setOnClickListener { onWordSpeakerClick(this, wordData, it) }
        binding.flExampleSpeaker.setOnClickListener { onExampleSpeakerClick(hasExample, this, wordData, it) }
        binding.btnSaveVocab.setOnClickListener { toggleSave() }
    }

    /**
     * TTS uses the same target language as the translation, or null when none was passed.
     */
    private fun getTtsLang(): String? = arguments?.getString(ARG_TARGET_LANG)?.takeIf { it.isNotBlank() }

    private fun playExampleVoice(text: String) {
        // Marks that onDestroyView must stop TtsApiPlayer; the shown code never resets it to
        // false.
        ttsStartedBySheet = true
        TtsApiPlayer.play(text, lifecycleScope, getTtsLang()) { state ->
            onTtsState?.invoke(state)
            val b = _binding ?: return@play
            when (state) {
                TtsApiPlayer.State.LOADING -> {
                    b.ivExampleSpeaker.visibility = View.GONE
                    b.spinnerExampleSpeaker.visibility = View.VISIBLE
                }
                TtsApiPlayer.State.PLAYING -> {
                    // RTC capture is muted only once audio is actually playing, and unmuted again
                    // on IDLE or ERROR.
                    callVM?.muteRtcCapture(true)
                    b.spinnerExampleSpeaker.visibility = View.GONE
                    b.ivExampleSpeaker.visibility = View.VISIBLE
                    AvdIcons.setPlaying(b.ivExampleSpeaker, R.drawable.avd_speaker_playing)
                }
                TtsApiPlayer.State.IDLE, TtsApiPlayer.State.ERROR -> {
                    callVM?.muteRtcCapture(false)
                    b.spinnerExampleSpeaker.visibility = View.GONE
                    b.ivExampleSpeaker.visibility = View.VISIBLE
                    AvdIcons.setIdle(b.ivExampleSpeaker, R.drawable.ic_speaker)
                }
            }
        }
    }

    /**
     * Works like playExampleVoice but drives the word speaker icon and spinner.
     */
    private fun speakText(text: String) {
        ttsStartedBySheet = true
        TtsApiPlayer.play(text, lifecycleScope, getTtsLang()) { state ->
            onTtsState?.invoke(state)
            val b = _binding ?: return@play
            when (state) {
                TtsApiPlayer.State.LOADING -> {
                    b.ivWordSpeaker.visibility = View.GONE
                    b.spinnerWordSpeaker.visibility = View.VISIBLE
                }
                TtsApiPlayer.State.PLAYING -> {
                    callVM?.muteRtcCapture(true)
                    b.spinnerWordSpeaker.visibility = View.GONE
                    b.ivWordSpeaker.visibility = View.VISIBLE
                    AvdIcons.setPlaying(b.ivWordSpeaker, R.drawable.avd_speaker_playing)
                }
                TtsApiPlayer.State.IDLE, TtsApiPlayer.State.ERROR -> {
                    callVM?.muteRtcCapture(false)
                    b.spinnerWordSpeaker.visibility = View.GONE
                    b.ivWordSpeaker.visibility = View.VISIBLE
                    AvdIcons.setIdle(b.ivWordSpeaker, R.drawable.ic_speaker)
                }
            }
        }
    }

    /**
     * Swaps the loading layout for the content and drops the fixed 360dp height from onStart so
     * the sheet fits its content; requestLayout applies the new height before the sheet expands
     * again.
     */
    internal fun showContent() {
        binding.layoutLoading.visibility = View.GONE
        binding.layoutContent.visibility = View.VISIBLE

        // If onStart has not found the container yet, only the layouts switch here, and the next
        // onStart picks WRAP_CONTENT because wordDetail is set by then.
        bottomSheetContainer?.let { container ->
            val layoutParams = container.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            container.layoutParams = layoutParams
            container.requestLayout()
            val behavior = BottomSheetBehavior.from(container)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    // ===== 主动收藏点词 =====

    /**
     * 异步查询该词是否已收藏，决定按钮状态。
     */
    internal fun checkSavedState(word: String?) {
        lifecycleScope.launch {
            // A null or blank word skips the lookup and leaves isSaved false; a failed lookup is
            // dropped and the button keeps its current state.
            if (word.isNullOrBlank()) return@launch
            runCatching { WordCollectRepository.contains(word) }
                .onSuccess { exists ->
                    isSaved = exists
                    updateSaveButton()
                }
        }
    }

    /**
     * 开始/取消收藏切换：乐观更新 UI → 写入/删除离线缓存。
     * 连续点击期间 isTogglingSave 拦截，避免状态抖与多次并发写。
     */
    private fun toggleSave() {
        val detail = wordDetail ?: return
        if (isTogglingSave) return
        isTogglingSave = true

        // The button flips before the write: isSaved false becomes true and shows the filled
        // bookmark, and if add throws, the catch puts false back.
        val newState = !isSaved
        isSaved = newState
        updateSaveButton()

        lifecycleScope.launch {
            try {
                // Saved to the user's word collection on the server.
                if (newState) {
                    WordCollectRepository.add(
                        WordItem(
                            word = detail.word,
                            explanation = detail.translation,
                            pronunciation = detail.pronunciation,
                            exampleSentence = detail.exampleSentence,
                            exampleTranslation = detail.exampleTranslation,
                        )
                    )
                } else {
                    // Removal goes by the word text alone.
                    WordCollectRepository.removeByTitle(detail.word)
                }
            } catch (e: Throwable) {
                // Cancellation is rethrown without reverting, so the button keeps the flipped
                // state, while finally still clears the toggle flag.
                if (e is CancellationException) throw e
                isSaved = !newState
                updateSaveButton()
            } finally {
                isTogglingSave = false
            }
        }
    }

    /**
     * 根据 [isSaved] 刷新按钮背景/图标/文字。
     */
    internal fun updateSaveButton() {
        // Returns early when the view is gone, because checkSavedState and toggleSave call this
        // from coroutines that may finish after onDestroyView.
        val b = _binding ?: return
        if (isSaved) {
            b.btnSaveVocab.setBackgroundResource(R.drawable.bg_btn_save_vocab_filled)
            b.ivBookmark.setImageResource(R.drawable.ic_bookmark_filled)
            b.tvSaveLabel.setText(R.string.saved_to_vocab)
        } else {
            b.btnSaveVocab.setBackgroundResource(R.drawable.bg_btn_save_vocab_outline)
            b.ivBookmark.setImageResource(R.drawable.ic_bookmark_outline)
            b.tvSaveLabel.setText(R.string.save_to_vocab)
        }
    }

    /**
     * Both caches belong to the companion, so entries outlive any one sheet for the whole process;
     * this code removes an entry only after a failed fetch.
     */
    companion object {
        const val TAG = "CallWordDetailSheet"
        private const val ARG_TOKEN = "arg_token"
        private const val ARG_PENDING = "arg_pending"
        private const val ARG_TARGET_LANG = "arg_target_lang"
        private const val ARG_PRESET_TRANSLATION = "arg_preset_translation"

        /** 进程内翻译缓存（未指定目标语言时使用），key = token */
        internal val translateCache = HashMap<String, TranslateWordData>()

        /** 指定目标语言时的翻译缓存，key = token|targetLang */
        internal val translateCacheV2 = HashMap<String, TranslateWordData>()

        /**
         * The click helpers are static and take the sheet explicitly; the view argument is never
         * read.
         */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun onWordSpeakerClick(sheet: CallWordDetailSheet, data: TranslateWordData, v: View) {
            sheet.speakText(data.word)
        }

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun onExampleSpeakerClick(hasExample: Boolean, sheet: CallWordDetailSheet, data: TranslateWordData, v: View) {
            // The !! holds because hasExample came from a non-blank exampleSentence at bind time,
            // and the listener captured that same data.
            if (hasExample) {
                sheet.playExampleVoice(data.exampleSentence!!)
            }
        }

    }
}
