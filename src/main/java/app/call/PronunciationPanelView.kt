/*
 * Renders one sentence's pronunciation result as a panel: a highlighted sentence, an overall score
 * bar, three sub-score bars and one card per problem word, each with "yours"/"standard" audio
 * pills and a retry button. bindResult rebuilds everything from a SentencePronunciationState,
 * while refreshWordScore, setRetryVisual, the playback property and applyLockState patch parts of
 * it in place. The wordBindings map links word indices to their cards so these partial updates can
 * find them. Taps only leave through onAudioTap and onRetryTap, and the locked flag and activeSite
 * filter them first.
 */
package app.call

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.ItemPronSubScoreBinding
import com.lorrizo.voca.databinding.ItemPronWordCardBinding
import com.lorrizo.voca.databinding.ViewPronPanelBinding
import com.lorrizo.voca.model.pronunciation.CallPronunciationRule
import com.lorrizo.voca.model.pronunciation.SentencePronunciationState
import com.lorrizo.voca.module.call.pronunciation.PronunciationPillView

/** 发音评估面板 View：纯渲染 + 加载动画，零业务。 */
class PronunciationPanelView(context: Context, private val style: PanelStyle) : FrameLayout(context) {

    /**
     * Inflated and attached to this FrameLayout at once, so every child view exists before init
     * runs.
     */
    internal val binding = ViewPronPanelBinding.inflate(LayoutInflater.from(context), this, true)

    /* ---- 主数据：渲染 / 高亮 ---- */

    private val problemColor = context.getColor(R.color.pron_problem_red)
    private val goodColor = context.getColor(R.color.pron_good_green)
    /**
     * Used for the sentence, the total score, the sub-scores and the word titles, so one
     * PanelStyle sets the panel's main text color.
     */
    private val textColor = context.getColor(style.textColorRes)

    private var loadingAnimator: ObjectAnimator? = null
    /**
     * Holds only the cards built in the last bindResult, which are the problem words' cards, keyed
     * by word index. Partial updates for any other index find nothing and are skipped.
     */
    private val wordBindings = mutableMapOf<Int, ItemPronWordCardBinding>()

    /* ---- 控制输入：播放态即所击 pill 的视觉状态 ---- */

    var playback: Playback? = null
        set(value) {
            // Storing the value and then re-rendering every pill keeps their visuals in step with
            // the latest playback.
            field = value
            applyPillStates()
        }
    /** Set while a retry records or is analysed: only its own button takes taps. */
    var isBusy: Boolean
        get() = locked
        set(value) { locked = value }
    /**
     * Changing it through isBusy does not touch any view; applyLockState has to run afterwards for
     * the pills and retry buttons to show the new lock.
     */
    private var locked: Boolean = false
    /**
     * The one retry site that stays tappable while locked; it is compared with equals against
     * SentenceSite and Word(index).
     */
    internal var activeSite: RetrySite? = null

    /* ---- 事件出槽 ---- */

    var onAudioTap: ((PillKey) -> Unit)? = null
    var onRetryTap: ((RetrySite) -> Unit)? = null

    /**
     * Only non-IDLE states are kept, so a card rebuilt by bindResult can get its retry button's
     * visual back.
     */
    private val retryVisuals = HashMap<RetrySite, PronunciationRetryState>()

    init {
        binding.panelRoot.setBackgroundResource(style.panelBackgroundRes)
        binding.tvSentence.setTextColor(textColor)
        binding.tvTotalScore.setTextColor(textColor)
        binding.tvWordsTitle.setTextColor(textColor)
        binding.vDivider.setBackgroundColor(context.getColor(style.dividerColorRes))
        binding.tvWordsEmpty.setTextColor(context.getColor(style.emptyTextColorRes))
        fun bindSubLabels(item: ItemPronSubScoreBinding, labelRes: Int) {
            item.tvSubLabel.setText(labelRes)
            item.tvSubScore.setTextColor(textColor)
        }

        bindSubLabels(binding.subPronunciation, R.string.pron_sub_pronunciation)
        bindSubLabels(binding.subFluency, R.string.pron_sub_fluency)
        bindSubLabels(binding.subRhythm, R.string.pron_sub_rhythm)
        fun bindPill(child: PronunciationPillView, @StringRes labelRes: Int) {
            child.label.setText(labelRes)
            child.setBackgroundResource(style.pillBackgroundRes)
        }

        bindPill(binding.pillSentenceYours, R.string.pron_yours)
        bindPill(binding.pillSentenceStandard, R.string.pron_standard)
        binding.pillSentenceYours.setOnClickListener { emitAudioTap(PillKey.SentencePill(Speaker.USER)) }
        binding.pillSentenceStandard.setOnClickListener { emitAudioTap(PillKey.SentencePill(Speaker.STANDARD)) }
        binding.btnSentenceRetry.setOnClickListener { emitRetryTap(SentenceSite) }
        // 底部内边距随系统导航栏/键盘 insets 加大，内容不被遮盖。
        val scrollContent = binding.scrollContent.getChildAt(0)
        // Captured once, so each insets pass adds to the layout's own padding rather than stacking
        // on the previous pass.
        val basePadBottom = scrollContent.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.scrollContent) { _, insets ->
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            val navBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            // Uses the larger inset, not the sum: with a base of 16px, an IME of 800px and a nav
            // bar of 48px, the bottom padding becomes 816px.
            scrollContent.setPadding(scrollContent.paddingLeft, scrollContent.paddingTop, scrollContent.paddingRight, basePadBottom + maxOf(ime, navBottom))
            insets
        }
    }

    /* ===================== 渲染入口 ===================== */

    fun bindResult(newState: SentencePronunciationState) {
        // Finishing a result ends any spinner before its view is hidden and the content is shown.
        stopLoading()
        binding.ivPanelLoading.isVisible = false
        binding.scrollContent.isVisible = true
        highlightSentence(newState)
        val analysis = newState.analysis
        binding.tvTotalScore.text = analysis.overallScore.toString()
        bindTotalBar(analysis.overallScore)
        bindSubScore(binding.subPronunciation, analysis.pronunciationScore)
        bindSubScore(binding.subFluency, analysis.fluencyScore)
        bindSubScore(binding.subRhythm, analysis.rhythmScore)
        binding.layoutWords.removeAllViews()
        // Old cards are dropped together with their views, so no stale index can reach a card that
        // is no longer on screen.
        wordBindings.clear()
        val inflater = LayoutInflater.from(context)
        newState.problemWordIndices.forEach { wordIndex ->
            val card = ItemPronWordCardBinding.inflate(inflater, binding.layoutWords, false)
            card.root.setBackgroundResource(style.wordBackgroundRes)
            card.tvWord.setTextColor(textColor)
            card.tvWord.text = newState.analysis.words[wordIndex].word
            fun bindWordPill(pill: PronunciationPillView, @StringRes labelRes: Int) {
                pill.label.setText(labelRes)
                pill.setBackgroundResource(style.wordPillBackgroundRes)
            }

            bindWordPill(card.pillWordYours, R.string.pron_yours)
            bindWordPill(card.pillWordStandard, R.string.pron_standard)
            card.pillWordYours.setOnClickListener { emitAudioTap(PillKey.WordPill(wordIndex, Speaker.USER)) }
            card.pillWordStandard.setOnClickListener { emitAudioTap(PillKey.WordPill(wordIndex, Speaker.STANDARD)) }
            card.btnWordRetry.setOnClickListener { emitRetryTap(Word(wordIndex)) }
            // Restores a retry state set earlier for this word, including one set before its card
            // existed.
            retryVisuals[Word(wordIndex)]?.let { card.btnWordRetry.setVisual(it) }
            bindWordScore(card, newState, wordIndex)
            binding.layoutWords.addView(card.root)
            wordBindings[wordIndex] = card
        }
        // With no problem words, the empty-state text takes the place of the list.
        binding.tvWordsEmpty.isVisible = newState.problemWordIndices.isEmpty()
        binding.layoutWords.isVisible = newState.problemWordIndices.isNotEmpty()
        // New cards start without state, so both passes run again once every card is in
        // wordBindings.
        applyPillStates()
        applyLockState()
        binding.scrollContent.scrollTo(0, 0) // 新句必头部，重用滚动位置不带入上句
    }

    // 单词重试完成后刷新：重算句子高亮与该词分数。
    fun refreshWordScore(wordIndex: Int, newState: SentencePronunciationState) {
        // Highlighting is recomputed because the updated score can change which words count as
        // highlighted. Only the given word's card is rebound; if that word has no card, only the
        // sentence changes.
        highlightSentence(newState) // 只重算高亮与该词，不重建整页
        wordBindings[wordIndex]?.let { bindWordScore(it, newState, wordIndex) }
    }

    fun setRetryVisual(site: RetrySite, state: PronunciationRetryState) {
        // Setting IDLE removes the entry, so later rebuilds leave that button at its default
        // state.
        if (state == PronunciationRetryState.IDLE) retryVisuals.remove(site)
        else retryVisuals[site] = state
        when (site) {
            SentenceSite -> binding.btnSentenceRetry.setVisual(state)
            is Word -> wordBindings[site.index]?.btnWordRetry?.setVisual(state)
        }
    }

    fun startLoading() {
        // Repeated calls while it spins leave the running animator alone.
        if (loadingAnimator != null) return
        loadingAnimator = ObjectAnimator.ofFloat(binding.ivPanelLoading, View.ROTATION, 0f, 360f).apply {
            // One full 0→360° turn every 800 ms, repeated with a linear rate so the spin has no
            // ease at each lap.
            duration = 800
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }
    }

    fun stopLoading() {
        loadingAnimator?.cancel()
        loadingAnimator = null
        // Resets the icon so a later start or a static display does not begin from a tilted angle.
        binding.ivPanelLoading.rotation = 0f
    }

    private fun emitAudioTap(target: PillKey) {
        if (locked) return // 锁定时不发播放事件
        onAudioTap?.invoke(target)
    }

    private fun emitRetryTap(site: RetrySite) {
        // While locked, only the site held in activeSite gets through. With activeSite = Word(2),
        // taps on Word(2) still emit, but taps on SentenceSite or Word(5) are dropped.
        if (locked && activeSite != site) return // 飞行中只放行在飞槽（≤1）
        onRetryTap?.invoke(site)
    }

    private fun applyPillStates() {
        val pb = playback
        binding.pillSentenceYours.setState(pillStateFor(pb, PillKey.SentencePill(Speaker.USER)))
        binding.pillSentenceStandard.setState(pillStateFor(pb, PillKey.SentencePill(Speaker.STANDARD)))
        wordBindings.forEach { (wordIndex, card) ->
            card.pillWordYours.setState(pillStateFor(pb, PillKey.WordPill(wordIndex, Speaker.USER)))
            card.pillWordStandard.setState(pillStateFor(pb, PillKey.WordPill(wordIndex, Speaker.STANDARD)))
        }
    }

    internal fun applyLockState() {
        val site = activeSite
        binding.pillSentenceYours.setLocked(locked)
        binding.pillSentenceStandard.setLocked(locked)
        // The sentence retry button stays enabled during its own retry so that it can still be
        // tapped, matching emitRetryTap.
        binding.btnSentenceRetry.setLocked(locked && site != SentenceSite)
        wordBindings.forEach { (wordIndex, card) ->
            card.pillWordYours.setLocked(locked)
            card.pillWordStandard.setLocked(locked)
            card.btnWordRetry.setLocked(locked && site != Word(wordIndex))
        }
    }

    private fun bindWordScore(card: ItemPronWordCardBinding, state: SentencePronunciationState, wordIndex: Int) {
        // Uses state.displayScore rather than the raw analysis score, so a retried word shows its
        // updated value.
        val score = state.displayScore(wordIndex)
        val label = context.getString(R.string.pron_score_label)
        // Label and number share one TextView: the label span gets the label color, and the number
        // span turns red or green depending on CallPronunciationRule.isProblem.
        val spannable = SpannableStringBuilder(label).append(score.toString())
        spannable.setSpan(
            ForegroundColorSpan(context.getColor(R.color.pron_score_label)),
            0,
            label.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        spannable.setSpan(
            ForegroundColorSpan(if (CallPronunciationRule.isProblem(score)) problemColor else goodColor),
            label.length,
            spannable.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        card.tvWordScore.text = spannable
    }

    private fun bindTotalBar(overallScore: Int) {
        val bar = binding.layoutTotalBar
        val cursor = binding.vTotalCursor
        val applyPosition = {
            val travel = bar.width - cursor.width
            val offset = (travel * overallScore.coerceIn(0, 100) / 100f)
            cursor.translationX = offset
        }
        // Widths are zero before layout, so the position is applied now only if the sizes are
        // settled; otherwise it waits for the next layout.
        if (bar.isLaidOut && !bar.isLayoutRequested) applyPosition() else bar.doOnLayout { applyPosition() }
    }

    private fun bindSubScore(item: ItemPronSubScoreBinding, score: Int) {
        item.tvSubScore.text = score.toString()
        item.vSubFill.setBackgroundResource(
            if (CallPronunciationRule.isGoodSubScore(score)) R.drawable.bg_pron_sub_fill_good else R.drawable.bg_pron_sub_fill_bad,
        )
        // .coerceIn 双端钳：非法分值不得把填充宽铺出背景或塌成负宽。
        val applyWidth = {
            item.vSubFill.updateLayoutParams {
                // Integer math, so the result rounds down: a 200px bar with a score of 45 gives
                // 90px, and a score of 150 gives 200px.
                width = item.layoutSubBar.width * score.coerceIn(0, 100) / 100
            }
        }
        val bar = item.layoutSubBar
        // Same deferral as the total bar, since the width depends on the measured bar.
        if (bar.isLaidOut && !bar.isLayoutRequested) applyWidth() else bar.doOnLayout { applyWidth() }
    }

    private fun highlightSentence(state: SentencePronunciationState) {
        val text = state.analysis.text
        val spannable = SpannableStringBuilder(text)
        // Search start for the next word; moving it past each match makes repeated words land on
        // later occurrences.
        var cursor = 0
        state.analysis.words.forEachIndexed { wordIndex, word ->
            if (word.word.isBlank()) return@forEachIndexed
            // Case-insensitive search from the cursor. In "the cat and the dog" the second "the"
            // is searched from 11 and found at 12, not at 0.
            val start = text.indexOf(word.word, cursor, ignoreCase = true)
            // A word not found is skipped and does not move the cursor, so the words after it are
            // still searched from the last match.
            if (start < 0) return@forEachIndexed
            cursor = start + word.word.length
            if (state.isHighlighted(wordIndex)) {
                spannable.setSpan(
                    ForegroundColorSpan(problemColor),
                    start,
                    start + word.word.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
        }
        binding.tvSentence.text = spannable
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detaching stopped the animator, so a spinner that is still visible gets a fresh
        // animation when the view is attached again.
        if (binding.ivPanelLoading.isVisible) {
            stopLoading()
            startLoading()
        }
    }

    override fun onDetachedFromWindow() {
        // Cancels the infinite animator so it does not keep running while the view is off screen.
        stopLoading()
        super.onDetachedFromWindow()
    }

    companion object {
        private fun pillStateFor(playback: Playback?, key: PillKey) = when {
            // Only the pill whose key equals playback.target shows activity, as LOADING while
            // playback.loading is true and PLAYING after that; every other pill, or all of them
            // when playback is null, is IDLE.
            playback == null || playback.target != key -> PillPlaybackState.IDLE
            playback.loading -> PillPlaybackState.LOADING
            else -> PillPlaybackState.PLAYING
        }
    }
}
