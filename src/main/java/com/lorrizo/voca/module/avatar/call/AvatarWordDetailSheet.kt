/*
 * Shows the translation of a tapped word in a bottom sheet during a call. A token arrives either
 * in the newInstance arguments or later through resolveToken. It passes the viewReady and
 * stashedToken gate into applyResolved, and fetchTranslation takes the translation from
 * translateCache or the network before bindDetail fills the views. Speaker taps go through speak,
 * which drives TtsApiPlayer, swaps the spinner and icons per playback state, and pauses call mic
 * capture while audio plays. onDestroyView stops playback this sheet started, restores the mic and
 * nulls _binding, which most async callbacks check before touching views.
 */
package com.lorrizo.voca.module.avatar.call

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope

import com.android.appfw.CenterToast
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lorrizo.request.data.TranslateWordData
import app.avatar.call.WordDetailClickListener
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.SheetAvatarWordDetailBinding
import com.lorrizo.voca.model.manager.TtsApiPlayer
import com.lorrizo.voca.model.realtime.RealtimeCallSession

import iconanim.playAnimatedIcon
import iconanim.showIdleIcon

import kotlinx.coroutines.launch

/**
 * 通话中点词弹出的单词详情卡。
 *
 * 内容：单词 + 喇叭 + 书签（可收藏）、音标、释义；有例句时显示分隔线与例句区（例句 + 例句翻译 + 小喇叭）。
 * 布局：[sheet_avatar_word_detail.xml]。系统背景去暗（setDimAmount(0)）。
 */
class AvatarWordDetailSheet : BottomSheetDialogFragment() {

    /**
     * translateCache sits here so cached results outlive a single sheet. Its key is the trimmed
     * token, the same string that fetchTranslation passes to translateWord.
     */
    companion object {
        const val TAG = "AvatarWordDetailSheet"
        private const val ARG_TOKEN = "arg_token"
        private const val ARG_PENDING = "arg_pending"

        // 翻译内存缓存：同一词重复点不重复请求。
        @JvmField
        val translateCache = HashMap<String, TranslateWordData>()

        /**
         * Click entry point for the word speaker. The view argument is unused, and it speaks
         * detail.word with the larger icon pair.
         */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun onWordSpeakerClick(detail: TranslateWordData, sheet: AvatarWordDetailSheet, b: SheetAvatarWordDetailBinding, view: View) =
            sheet.speak(detail.word, b.ivWordSpeaker, b.spinnerWordSpeaker, R.drawable.avd_avatar_word_speaker_playing, R.drawable.ic_avatar_word_speaker)

        /** 例句用小一档的喇叭图标。 */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun onExampleSpeakerClick(detail: TranslateWordData, sheet: AvatarWordDetailSheet, b: SheetAvatarWordDetailBinding, view: View) {
            // Does nothing when the sentence is null. bindDetail only shows the example area for a
            // non-blank sentence, so a visible speaker normally has text.
            detail.exampleSentence?.let {
                sheet.speak(it, b.ivExampleSpeaker, b.spinnerExampleSpeaker, R.drawable.avd_avatar_word_speaker_small_playing, R.drawable.ic_avatar_word_speaker_small)
            }
        }

        /**
         * Static delegate so the bookmark click reaches the instance's toggleSave.
         */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun onBookmarkClick(sheet: AvatarWordDetailSheet, view: View) = sheet.toggleSave()

        /** 带 token 直接创建。 */
        fun newInstance(token: String): AvatarWordDetailSheet =
            AvatarWordDetailSheet().apply {
                // Trimming here makes the cache key match a token given later to resolveToken. A
                // blank token makes onViewCreated dismiss, because the pending flag is not set.
                arguments = Bundle().apply { putString(ARG_TOKEN, token.trim()) }
            }

        /** pending = 先弹出加载态；token 到时经 [resolveToken] 切内容。 */
        fun newPendingInstance(): AvatarWordDetailSheet =
            AvatarWordDetailSheet().apply {
                // With no token argument, onViewCreated neither binds nor dismisses, so the
                // loading state stays until resolveToken supplies a token.
                arguments = Bundle().apply { putBoolean(ARG_PENDING, true) }
            }
    }

    private var _binding: SheetAvatarWordDetailBinding? = null
    /**
     * Throws once onDestroyView has nulled _binding, so code that can run after that reads
     * _binding directly.
     */
    private val binding get() = checkNotNull(_binding)

    /**
     * Set by bindDetail; until then toggleSave does nothing.
     */
    private var wordDetail: TranslateWordData? = null

    /** 关闭时回调。 */
    var onDismissed: (() -> Unit)? = null

    /** 开始播放语音时回调。 */
    var onSpeakStart: (() -> Unit)? = null

    /** 卡顶屏幕坐标变化时回调 top（像素）；由 [preDrawListener] 触发。 */
    var onSheetTopChanged: ((Int) -> Unit)? = null

    // 已上报过的卡顶；与最近值去重，避免无变化时空跑回调。
    private var lastReportedTop = Int.MIN_VALUE

    // 当前词是否已收藏。
    internal var isSaved: Boolean = false

    // 防连点：正在收藏/取消收藏时忽略再点。
    internal var isTogglingSave = false

    // 当前正在播语音的喇叭（图标 + spinner + idle 图标）；点别的喇叭或播完时复位。
    private var activeSpeaker: Triple<AppCompatImageView, View, Int>? = null

    // 播词期间是否暂停了通话麦；幂等守卫。
    private var ttsMicHeld = false

    // 本卡片发起了播词；销毁视图时据此停播。
    private var ttsStartedBySheet = false

    // 每次播词自增；只有最近一次播放的结束回调才复位播放标记与麦。
    private var speakGeneration = 0

    // 视图就绪前到达的 token，[onViewCreated] 续跑。
    private var stashedToken: String? = null

    // 视图就绪门：[onViewCreated] 后才真正处理 [resolveToken]。
    private var viewReady = false

    // 已处理过 token 后置位，防重复处理。
    private var resolved = false

    override fun getTheme(): Int = R.style.Theme_Voca_BottomSheet

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = SheetAvatarWordDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    // 每帧绘制前检查卡顶位置，变化时上报 [onSheetTopChanged]。
    private val preDrawListener = ViewTreeObserver.OnPreDrawListener {
        reportSheetTop()
        // Returning true lets the frame draw; false would cancel it.
        true
    }

    private fun reportSheetTop() {
        val v = view ?: return
        // Skips a detached or not-yet-measured view, where the screen position is not meaningful
        // yet.
        if (!v.isAttachedToWindow || v.height == 0) return
        val loc = IntArray(2)
        v.getLocationOnScreen(loc)
        val top = loc[1]
        // Example: a sheet sliding up reports y=1800, then 1500, then 1200; after that, frames at
        // 1200 trigger no callback.
        if (top == lastReportedTop) return
        lastReportedTop = top
        onSheetTopChanged?.invoke(top)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Opens the gate first; from here on, resolveToken calls applyResolved directly instead of
        // stashing.
        viewReady = true
        view.viewTreeObserver.addOnPreDrawListener(preDrawListener)
        val args = arguments
        val isPending = args?.getBoolean(ARG_PENDING) == true
        val token = args?.getString(ARG_TOKEN).orEmpty()
        // A token in the arguments wins over a stashed one.
        if (token.isNotBlank()) {
            applyResolved(token)
        } else {
            // 视图未备时 [resolveToken] 先暂存的 token，这里续跑。
            stashedToken?.let { applyResolved(it); return }
            // No token and not pending leaves nothing to show, so the sheet closes.
            if (!isPending) dismissAllowingStateLoss()
            // pending 且尚无 token：等 [resolveToken] 喂进来。
        }
    }

    /** 拿到 token 就查翻译切内容；token 空 / 视图没了就关。 */
    private fun applyResolved(id: String) {
        // resolved is set only after the checks pass, so only the first usable token is fetched
        // and later ones are ignored.
        if (resolved) return
        // A blank id, a destroyed view or a detached fragment closes the sheet instead of
        // fetching.
        if (id.isBlank() || _binding == null || !isAdded) {
            dismissAllowingStateLoss()
            return
        }
        resolved = true
        fetchTranslation(id)
    }

    /**
     * 绑定翻译数据 → 关加载态显内容。
     * 音标、释义有值才显示；例句区（分隔线 + 卡片）按例句是否为空显藏。
     */
    fun bindDetail(detail: TranslateWordData) {
        // A result arriving after the view is destroyed is dropped here.
        val b = _binding ?: return
        wordDetail = detail
        b.tvWord.text = detail.word
        b.tvPronunciation.text = detail.pronunciation.orEmpty()
        b.tvPronunciation.visibility =
            if (!detail.pronunciation.isNullOrBlank()) View.VISIBLE else View.GONE
        b.tvExplanation.text = detail.translation.orEmpty()
        b.tvExplanation.visibility =
            if (!detail.translation.isNullOrBlank()) View.VISIBLE else View.GONE

        val hasExample = !detail.exampleSentence.isNullOrBlank()
        b.vDivider.visibility = if (hasExample) View.VISIBLE else View.GONE
        b.cardExample.visibility = if (hasExample) View.VISIBLE else View.GONE
        // Example text is written only when the card is shown.
        if (hasExample) {
            b.tvExampleSentence.text = detail.exampleSentence
            b.tvExampleTranslation.text = detail.exampleTranslation.orEmpty()
            b.tvExampleTranslation.visibility =
                if (!detail.exampleTranslation.isNullOrBlank()) View.VISIBLE else View.GONE
        }
        // 点喇叭播语音：LOADING 显 spinner → PLAYING 播动画图标 → 结束回 idle 图标。
        b.flWordSpeaker.setOnClickListener(WordDetailClickListener(this, detail, b))
        b.flExampleSpeaker.setOnClickListener(WordDetailClickListener(detail, this, b))
        b.ivBookmark.setOnClickListener { onBookmarkClick(this, it) }
        // Loading gives way to content only after the listeners are set.
        b.layoutLoading.visibility = View.GONE
        b.layoutContent.visibility = View.VISIBLE
        // The saved flag is refreshed from the server after each bind.
        checkSavedState(detail.word)
    }

    /** 查该词是否已收藏 → 置 [isSaved] + 刷书签图标。 */
    private fun checkSavedState(word: String) {
        lifecycleScope.launch {
            // A failure is ignored here, so the bookmark keeps its current state.
            runCatching { TranslateApi.segmentWord(word) }
                .onSuccess {
                    if (_binding == null) return@launch
                    // A null saved value counts as not saved. The icon redraws only when the value
                    // changes.
                    val now = it.saved == true
                    if (now != isSaved) {
                        isSaved = now
                        updateBookmark()
                    }
                }
        }
    }

    /** 加载失败：弹 toast 并关闭。 */
    fun failAndDismiss() {
        // Returns silently when the sheet is detached, being removed or not showing, so no toast
        // appears for a sheet that is already closing.
        if (!isAdded || isRemoving || dialog?.isShowing != true) return
        context?.let { CenterToast.show(it, R.string.chat_load_failed) }
        dismissAllowingStateLoss()
    }

    // 按 token 取翻译（先查缓存）填卡，失败则关卡。
    private fun fetchTranslation(id: String) {
        // A cache hit binds at once and sends no request.
        translateCache[id]?.let { bindDetail(it); return }
        lifecycleScope.launch {
            runCatching { TranslateApi.translateWord(id) }
                .onSuccess {
                    if (_binding == null) return@launch
                    // Only successful results are cached, and only while the view exists.
                    translateCache[id] = it
                    bindDetail(it)
                }
                .onFailure { failAndDismiss() }
        }
    }

    // 播词期间暂停通话麦采集，播完 / 关卡时恢复。幂等（ttsMicHeld 守卫）。
    private fun holdMic(hold: Boolean) {
        // An unchanged state returns early, so repeated PLAYING callbacks and the release in
        // onDestroyView call setMicrophoneCaptureEnabled once per real change.
        if (ttsMicHeld == hold) return
        ttsMicHeld = hold
        // Holding the mic means disabling capture, so the flag is inverted.
        RealtimeCallSession.setMicrophoneCaptureEnabled(!hold)
    }

    /** 播卡内一段文本（单词 / 例句），按播放状态切换 spinner 与喇叭图标。 */
    internal fun speak(
        text: String,
        icon: AppCompatImageView,
        spinner: View,
        playingRes: Int,
        idleRes: Int,
    ) {
        // 不同喇叭互斥：上一个喇叭若不是本次这个，先复位到 idle。
        activeSpeaker?.let { (ic, sp, id) ->
            if (ic !== icon) {
                // Resets the previous speaker to its own idle icon so two speakers never both look
                // active.
                sp.visibility = View.GONE
                ic.setVisibility(View.VISIBLE)
                showIdleIcon(ic, id)
            }
        }
        // Records this speaker so a tap on the other one can reset it.
        activeSpeaker = Triple(icon, spinner, idleRes)
        onSpeakStart?.invoke()
        ttsStartedBySheet = true
        // Example: tapping the word makes gen 1 and then the example makes gen 2. When gen 1 later
        // reports IDLE, latest is false, so the mic stays held and ttsStartedBySheet stays true
        // for gen 2.
        val gen = ++speakGeneration
        TtsApiPlayer.play(
            text,
            lifecycleScope,
        ) { state ->
            if (_binding == null) return@play
            when (state) {
                TtsApiPlayer.State.LOADING -> {
                    // 准备中：spinner 占位。
                    icon.visibility = View.GONE
                    spinner.visibility = View.VISIBLE
                }
                TtsApiPlayer.State.PLAYING -> {
                    // 真正开播：暂停麦，显示播放动画图标。
                    holdMic(true)
                    spinner.visibility = View.GONE
                    icon.visibility = View.VISIBLE
                    playAnimatedIcon(icon, playingRes)
                }
                TtsApiPlayer.State.IDLE, TtsApiPlayer.State.ERROR -> {
                    // 播完或出错：恢复麦，喇叭回 idle。
                    val latest = gen == speakGeneration
                    if (latest) ttsStartedBySheet = false
                    // Clears the slot only while it still points at this icon, so an older
                    // callback cannot drop a newer speaker.
                    if (activeSpeaker?.first === icon) activeSpeaker = null
                    // Only the latest playback releases the mic.
                    if (latest) holdMic(false)
                    spinner.visibility = View.GONE
                    icon.visibility = View.VISIBLE
                    showIdleIcon(icon, idleRes)
                }
            }
        }
    }

    /** 收藏/取消收藏（书签）。乐观翻转 → 请求 → 失败滚回。 */
    internal fun toggleSave() {
        // There is nothing to save until bindDetail has run.
        val detail = wordDetail ?: return
        // Ignores taps while a request is in flight.
        if (isTogglingSave) return
        isTogglingSave = true
        // The state before the flip is passed to the API and is also the rollback value.
        val removing = isSaved
        isSaved = !isSaved
        updateBookmark()
        lifecycleScope.launch {
            runCatching { TranslateApi.segmentWord(detail.word, removing) }
                .onFailure {
                    // 失败滚回本地态 + 书签。
                    if (_binding == null) return@launch
                    isSaved = removing
                    updateBookmark()
                }
                .onSuccess { isSaved = it.saved == true; updateBookmark() }
            if (_binding != null) isTogglingSave = false
        }
    }

    // 书签切实心/空心。
    fun updateBookmark() {
        // Safe-call makes this a no-op once the view is gone.
        _binding?.ivBookmark?.setImageResource(
            if (isSaved) R.drawable.ic_avatar_word_bookmark_filled else R.drawable.ic_avatar_word_bookmark,
        )
    }

    override fun onDestroyView() {
        // 销毁时摘掉绘制前监听。
        view?.viewTreeObserver?.takeIf { it.isAlive }?.removeOnPreDrawListener(preDrawListener)
        // After this, resolveToken stashes tokens instead of touching destroyed views.
        viewReady = false
        // 本卡发起的播词随视图销毁停止。
        if (ttsStartedBySheet) TtsApiPlayer.stop()
        // 无条件恢复麦，不留输入被屏蔽。
        holdMic(false)
        super.onDestroyView()
        // Nulled after super so async callbacks find the view gone.
        _binding = null
    }

    /** 关闭时回调 [onDismissed]。 */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after every dismissal path, including dismissAllowingStateLoss from failAndDismiss.
        onDismissed?.invoke()
    }

    /**
     * skipCollapsed makes a downward drag from expanded hide the sheet rather than stop at the
     * collapsed height.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setDimAmount(0f)
        // 直接展开底部面板。
        (dialog as? BottomSheetDialog)?.findViewById<View>(
            R.id.design_bottom_sheet,
        )?.let { BottomSheetBehavior.from(it).apply { skipCollapsed = true; state = BottomSheetBehavior.STATE_EXPANDED } }
    }

    /** 拿到 token 后调用：视图已就绪则立即处理，否则先暂存。 */
    fun resolveToken(token: String) {
        // Before the view exists, a newer token overwrites the stashed one. onViewCreated uses it
        // only when the arguments held no token.
        val clean = token.trim()
        if (!viewReady) { stashedToken = clean; return }
        applyResolved(clean)
    }
}
