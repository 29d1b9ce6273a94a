/*
 * Binds a chat list of AI and user messages into two row layouts and forwards taps on tokens,
 * speaker, translate, hide, grammar-state and pronunciation controls to callbacks supplied by the
 * caller. A single selection, made of a message id and a tap offset, lives in the adapter. Token
 * taps update it and refresh the row that was selected before. Diff updates that leave text and
 * tokens unchanged arrive with a state-only payload, so the row's controls are rebound without
 * resetting its text. Widths come from the content width set through updateRecyclerContentWidth,
 * or else the parent RecyclerView's width, and AI widths measured while a message is shown are
 * cached per id for its hidden state.
 */
package com.lorrizo.voca.module.call.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.vo.ChatMessage
import com.lorrizo.voca.widgets.ClickableTokenTextView

/**
 * Callbacks receive the id of the tapped row, or the token text. The user layout must have a
 * ConstraintLayout root and the ids used in bindUserItem, because those views are fetched and cast
 * without checks.
 */
class ChatAdapter(
    private val onErrorIconClick: (itemId: String) -> Unit,
    private val onTokenClick: (token: String) -> Unit,
    private val onPendingTokenClick: (messageId: String, word: String, tapOffset: Int) -> Unit,
    private val onSpeakerClick: (itemId: String) -> Unit,
    private val onTranslateClick: (itemId: String) -> Unit,
    private val onHideClick: (itemId: String) -> Unit,
    private val aiLayoutRes: Int = R.layout.item_chat_ai,
    private val userLayoutRes: Int = R.layout.item_chat_user,
    private val icons: Icons = Icons(),
    private val pronunciationEntry: PronunciationEntry? = null,
) : BaseMultiItemQuickAdapter<ChatMessage, BaseViewHolder>(mutableListOf()) {

    /**
     * The speaker/pause pair follows playback state, hide/show swaps with item.isHidden, and
     * grammarSuggest/grammarOk shows whether a correction result has errors.
     */
    data class Icons(
        @DrawableRes val speaker: Int = R.drawable.ic_speaker,
        @DrawableRes val pause: Int = R.drawable.ic_pause,
        @DrawableRes val hide: Int = R.drawable.ic_call_msg_invisible,
        @DrawableRes val show: Int = R.drawable.ic_call_msg_visible,
        @DrawableRes val grammarSuggest: Int = R.drawable.ic_grammar_suggest,
        @DrawableRes val grammarOk: Int = R.drawable.ic_ta_completed
    )

    /**
     * 用户气泡上发音入口按钮的外部协议。由调用方实现，适配器
     * 只负责按钮 UI 与点击转发，不持有发音状态。
     *
     * [onClick]：用户点击按钮且条目不忙时调用
     * [isBusy]：该条目是否正忙，忙时按钮置灰且不响应点击
     * [isAvailable]：当前条目是否显示发音入口
     */
    interface PronunciationEntry {
        /**
         * Reached only through onPronunciationClick, which checks isBusy again at tap time. A row
         * bound while idle is ignored if its item has become busy by the time of the tap.
         */
        fun onClick(item: ChatMessage)
        fun isBusy(itemId: String): Boolean
        fun isAvailable(item: ChatMessage): Boolean
    }

    // 当前选中消息
    private var selectedMessageId: String? = null
    /**
     * Character offset of the last tap inside the selected message. It is replayed on bind to
     * highlight the token (tokenized text) or the local word (untokenized text) at that offset.
     */
    private var selectedOffset: Int? = null
    /**
     * Set only by updateRecyclerContentWidth. A value of 0 means unknown, and width calculations
     * then fall back to the parent RecyclerView's width at bind time.
     */
    private var recyclerContentWidth: Int = 0
    /**
     * Per message id, the AI bubble width last measured while the message was shown. Only positive
     * widths are stored.
     */
    private val measuredBubbleWidth = mutableMapOf<String, Int>()
    /**
     * Per message id, the AI text width measured while shown, reused as the width of the hidden
     * bar.
     */
    private val measuredMessageWidth = mutableMapOf<String, Int>()

    init {
        // 0：AI 消息，1：用户消息
        addItemType(0, aiLayoutRes)
        addItemType(1, userLayoutRes)
        // Rows are matched by id, and equal ids with unequal contents produce a change.
        // getChangePayload decides whether that change is partial.
        setDiffCallback(object : DiffUtil.ItemCallback<ChatMessage>() {
            override fun areItemsTheSame(oldItem: ChatMessage, newItem: ChatMessage): Boolean =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: ChatMessage, newItem: ChatMessage): Boolean =
                oldItem == newItem

            // 文本与分词都未变时只刷新状态，不重新设置正文
            override fun getChangePayload(oldItem: ChatMessage, newItem: ChatMessage): Any? =
                if (oldItem.text == newItem.text && oldItem.tokens == newItem.tokens) {
                    // For example, if only isPlayingAudio or the translation changes, this payload
                    // is returned and the text view keeps its spans and selection.
                    PAYLOAD_STATE_ONLY
                } else {
                    // A null payload leads to a full bind through convert(holder, item), which
                    // resets the text.
                    null
                }
        })
    }

    /**
     * Bounds-checked lookup: an out-of-range position gives null instead of throwing.
     */
    override fun getItemOrNull(position: Int): ChatMessage? =
        data.getOrNull(position)

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        // Each recycled row drops its token highlight, so a reused view never shows another
        // message's selection. User rows also get their text and panel constraints reset, and the
        // grammar icon listener that captured the old item is removed.
        val tvMessage = holder.getView<ClickableTokenTextView>(R.id.tvMessage)
        tvMessage.clearSelection()
        if (holder.itemViewType == 1) {
            val tvUserMessage = holder.getView<TextView>(R.id.tvMessage)
            val layoutCorrectionPanel = holder.getView<View>(R.id.layoutCorrectionPanel)
            val ivState = holder.getView<AppCompatImageView>(R.id.ivState)
            restoreNormalState(tvUserMessage, layoutCorrectionPanel)
            ivState.setOnClickListener(null)
        }
    }

    /**
     * Payload checks run in a fixed order. The clear-selection payload drops the token
     * highlight and skips all other binding unless a state-only payload is also present. The
     * state-only payload rebinds icons, widths and listeners but keeps the current text and
     * tokens, so an active highlight survives. Any other update falls through to a full bind.
     */
    override fun convert(holder: BaseViewHolder, item: ChatMessage, payloads: List<Any>) {
        // Example: payloads [CLEAR] clear the highlight and stop; [CLEAR, STATE_ONLY] clear it and
        // then rebind the controls.
        if (payloads.contains(PAYLOAD_CLEAR_TOKEN_SELECTION)) {
            holder.getView<ClickableTokenTextView>(R.id.tvMessage).clearSelection()
            if (!payloads.contains(PAYLOAD_STATE_ONLY)) return
        }
        if (payloads.contains(PAYLOAD_STATE_ONLY)) {
            when (item.itemType) {
                0 -> bindAiItem(holder, item)
                else -> bindUserItem(holder, item)
            }
            return
        }
        convert(holder, item)
    }

    /**
     * Full bind: sets the text first, then the type-specific controls. With tokens, a tap reports
     * the token text. Without tokens, the text is tappable by offset, and the whole text plus the
     * offset go to the caller. If this row is the selected message, the stored offset is replayed;
     * e.g. selection (m1, 12) re-highlights offset 12 when m1 is rebound after scrolling.
     */
    override fun convert(holder: BaseViewHolder, item: ChatMessage) {
        val tvMessage = holder.getView<ClickableTokenTextView>(R.id.tvMessage)
        val tokens = item.tokens
        val itemId = item.id
        if (tokens != null) {
            tvMessage.setTokenData(item.text, tokens) { token, tapOffset ->
                handleTokenClick(itemId, token, tapOffset)
            }
            if (itemId == selectedMessageId) {
                selectedOffset?.let { tvMessage.selectTokenAtOffset(it) }
            }
        } else {
            tvMessage.setPendingClickable(item.text) { tapOffset ->
                handlePendingTokenClick(itemId, item.text, tapOffset)
            }
            if (itemId == selectedMessageId) {
                selectedOffset?.let { tvMessage.highlightLocalWordAtOffset(it) }
            }
        }

        when (item.itemType) {
            0 -> bindAiItem(holder, item)

            else -> bindUserItem(holder, item)
        }
    }

    /**
     * Runs for both full and state-only binds, so each branch sets every control it touches.
     * Otherwise a reused holder would keep the state of the previous message.
     */
    private fun bindAiItem(holder: BaseViewHolder, item: ChatMessage) {
        val tvMessage = holder.getView<ClickableTokenTextView>(R.id.tvMessage)
        val vHiddenBar = holder.getView<View>(R.id.vHiddenBar)
        val bubbleAi = holder.getView<LinearLayout>(R.id.bubbleAi)
        val imgSpeaker = holder.getView<AppCompatImageView>(R.id.imgSpeaker)
        val spinnerSpeaker = holder.getView<View>(R.id.spinnerSpeaker)
        val slotSpeaker = holder.getView<FrameLayout>(R.id.slotSpeaker)

        val imgTranslate = holder.getView<AppCompatImageView>(R.id.imgTranslate)
        val spinnerTranslate = holder.getView<View>(R.id.spinnerTranslate)
        val slotTranslate = holder.getView<FrameLayout>(R.id.slotTranslate)

        val imgHide = holder.getView<AppCompatImageView>(R.id.imgHide)
        val divider = holder.getView<View>(R.id.vTranslationDivider)
        val tvTranslation = holder.getView<TextView>(R.id.tvTranslation)

        // 消息正文：显示原文；隐藏时不改正文内容，仅切 gone
        tvMessage.isVisible = !item.isHidden
        vHiddenBar.isVisible = item.isHidden
        // 隐藏态沿用显示时测得的气泡宽度与正文宽度；未测得时气泡回退到 wrap_content，隐藏条回退到 160dp。
        val bubbleParams = bubbleAi.layoutParams
        // Example: a message shown with a 600px bubble and 520px text is hidden; the bubble is
        // pinned to 600 and the bar to 520, so the row keeps its footprint. If the message was
        // never measured, the bubble wraps and the bar takes 160dp (480px at density 3).
        if (item.isHidden) {
            val hiddenBubbleWidth = measuredBubbleWidth[item.id] ?: 0
            val targetBubbleWidth = if (hiddenBubbleWidth > 0) {
                hiddenBubbleWidth
            } else {
                ViewGroup.LayoutParams.WRAP_CONTENT
            }
            // Layout params are reassigned only when they differ, because assigning them requests
            // a new layout.
            if (bubbleParams.width != targetBubbleWidth) {
                bubbleParams.width = targetBubbleWidth
                bubbleAi.layoutParams = bubbleParams
            }

            val hiddenMessageWidth = measuredMessageWidth[item.id] ?: 0
            val hiddenBarWidth = hiddenMessageWidth.takeIf { it > 0 }
                ?: run {
                    val density = bubbleAi.resources.displayMetrics.density
                    (160 * density).toInt()
                }
            val barParams = vHiddenBar.layoutParams
            if (barParams.width != hiddenBarWidth) {
                barParams.width = hiddenBarWidth
                vHiddenBar.layoutParams = barParams
            }
        } else {
            if (bubbleParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                bubbleParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                bubbleAi.layoutParams = bubbleParams
            }
            // Widths are read in a runnable posted to the bubble, after it has been laid out with
            // wrap_content. Reading them inline would give zero or the previous size.
            bubbleAi.post {
                recordItemWidths(bubbleAi, this, item, tvMessage)
            }
        }

        // 朗读：根据 loading 状态切换内部图标显隐
        if (item.isLoadingAudio) {
            imgSpeaker.isInvisible = true
            spinnerSpeaker.isVisible = true
        } else if (item.isPlayingAudio) {
            imgSpeaker.isInvisible = false
            imgSpeaker.setImageResource(icons.pause)
            spinnerSpeaker.isVisible = false
        } else {
            imgSpeaker.isInvisible = false
            imgSpeaker.setImageResource(icons.speaker)
            spinnerSpeaker.isVisible = false
        }

        // 点击朗读区域触发回调（加载中也允许点击，由上层决定是否拦截）
        slotSpeaker.setOnClickListener { onSpeakerClick(item.id) }

        // 翻译：loading 时只隐藏图标，保留点击区域
        if (item.isTranslating) {
            imgTranslate.isInvisible = true
            spinnerTranslate.isVisible = true
        } else {
            imgTranslate.isInvisible = false
            spinnerTranslate.isVisible = false
        }
        slotTranslate.setOnClickListener { onTranslateClick(item.id) }

        // 翻译区：隐藏态必须和原文区一起退出布局，不能继续吃掉高度。
        val translationText = item.translation
        // The translation shows only when it is requested, not blank, and the message is not
        // hidden. For example, isTranslationVisible set to true with a blank translation still
        // hides both the divider and the text.
        val showTranslation = item.isTranslationVisible && !translationText.isNullOrBlank() && !item.isHidden
        divider.isVisible = showTranslation
        tvTranslation.isVisible = showTranslation
        if (showTranslation) {
            tvTranslation.text = item.translation
        }

        // Hide 图标与事件
        imgHide.setImageResource(if (item.isHidden) icons.show else icons.hide)
        imgHide.setOnClickListener { onHideClick(item.id) }

        // 正文与译文的最大宽度按列表可用宽度限制
        val available = computeAiMessageMaxWidth(holder.itemView)
        // When no width is known, the previous maxWidth stays. A later updateRecyclerContentWidth
        // rebinds every row to apply the new width.
        if (available > 0) {
            tvMessage.maxWidth = available
            tvTranslation.maxWidth = available
        }
    }

    /**
     * The entry view is optional: layouts without tvPronunciationEntry skip this step. If no
     * PronunciationEntry is set, or it reports the item unavailable, the button is hidden and its
     * listener cleared so a reused row cannot fire for a stale item. Busy rows stay visible but
     * are disabled at half opacity.
     */
    private fun bindPronunciationEntry(
        holder: BaseViewHolder,
        item: ChatMessage,
        panelExpanded: Boolean
    ) {
        val entry = holder.getViewOrNull<TextView>(R.id.tvPronunciationEntry) ?: return
        val adapterEntry = pronunciationEntry?.takeIf { it.isAvailable(item) }
        entry.isVisible = adapterEntry != null
        if (adapterEntry == null) {
            entry.setOnClickListener(null)
            return
        }
        // 纠错面板展开时，发音按钮跟随面板的 translationY
        val layoutCorrectionPanel = holder.getView<View>(R.id.layoutCorrectionPanel)
        // Copies the panel's current translationY. When the panel is collapsed the offset resets
        // to 0, so a reused row does not keep an old offset.
        entry.translationY = if (panelExpanded) layoutCorrectionPanel.translationY else 0f
        val busy = adapterEntry.isBusy(item.id)
        entry.isEnabled = !busy
        entry.alpha = if (busy) BUSY_ENTRY_ALPHA else 1f
        entry.setOnClickListener { onPronunciationClick(adapterEntry, item, it) }
    }

    /**
     * The order matters: constraints are first reset to the collapsed layout, then the
     * pronunciation entry is bound, and only then are widths chosen. A row without a correction
     * result hides the state icon first, so the icon's width is not subtracted when the available
     * width is computed.
     */
    private fun bindUserItem(holder: BaseViewHolder, item: ChatMessage) {
        val layoutCorrectionRoot = holder.itemView as ConstraintLayout
        val tvUserMessage = holder.getView<TextView>(R.id.tvMessage)
        val layoutCorrectionPanel = holder.getView<View>(R.id.layoutCorrectionPanel)
        val ivState = holder.getView<AppCompatImageView>(R.id.ivState)
        restoreNormalState(tvUserMessage, layoutCorrectionPanel)

        val correctionResult = item.correctionResult
        // 每次 bind 同步发音按钮；纠错面板展开时按钮随面板偏移。
        val layoutCorrectionExpanded =
            correctionResult?.hasErrors == true && item.showCorrectionPanel
        bindPronunciationEntry(holder, item, layoutCorrectionExpanded)

        if (correctionResult == null) {
            ivState.isVisible = false
            layoutCorrectionPanel.isVisible = false
            ivState.setOnClickListener(null)
            // 无纠错结果时也按稳定可用宽度收起正文，宽度未知时不限制
            val availableWidth = computeStableAvailableMessageWidth(layoutCorrectionRoot, ivState)
            if (availableWidth > 0) {
                applyCollapsedMessageWidth(tvUserMessage, layoutCorrectionPanel, availableWidth)
            } else {
                tvUserMessage.maxWidth = Int.MAX_VALUE
            }
            return
        }

        // This must become visible before the width is computed below, so that the icon's width
        // and end margin are reserved.
        ivState.isVisible = true
        ivState.setImageResource(if (correctionResult.hasErrors) icons.grammarSuggest else icons.grammarOk)

        // 纠错面板只在有错误且条目要求展开时显示
        val expanded = correctionResult.hasErrors && item.showCorrectionPanel
        layoutCorrectionPanel.isVisible = expanded
        holder.setText(R.id.tvCorrectedContent, correctionResult.correctedContent)
        holder.setText(R.id.tvSuggestion, correctionResult.nativeLanguageSuggestions)

        // 展开时正文与纠错面板同宽；折叠时正文按可用宽度收起，面板与正文对齐。
        val available = computeStableAvailableMessageWidth(layoutCorrectionRoot, ivState)
        // An unknown width (0) removes the text limit instead of pinning it to zero.
        if (available <= 0) {
            tvUserMessage.maxWidth = Int.MAX_VALUE
        } else if (expanded) {
            applyExpandedSameWidth(tvUserMessage, layoutCorrectionPanel, available)
        } else {
            applyCollapsedMessageWidth(tvUserMessage, layoutCorrectionPanel, available)
        }

        if (expanded) {
            // The panel's width and text change in the same bind, so its text views, the panel and
            // the root are marked to be measured again on the next layout pass.
            forceRemeasureCorrectionPanel(layoutCorrectionRoot, layoutCorrectionPanel)
        }

        // A tap is reported only when the result has errors; the icon of a correct message does
        // nothing.
        ivState.setOnClickListener {
            if (correctionResult.hasErrors) {
                onErrorIconClick(item.id)
            }
        }
    }

    /**
     * Example: content width 1080px, item padding 24 + 24, density 2.75; 16dp truncates to 44px
     * per side, so 88px. The maximum is 1080 - 48 - 88 = 944. Returns 0 when neither the set width
     * nor the RecyclerView's width is known.
     */
    private fun computeAiMessageMaxWidth(itemView: View): Int {
        val containerWidth = recyclerContentWidth.takeIf { it > 0 } ?: run {
            val recyclerWidth =
                (itemView.parent as? RecyclerView)?.width ?: 0
            recyclerWidth
        }
        if (containerWidth <= 0) {
            return 0
        }
        val density = itemView.resources.displayMetrics.density
        val bubbleEdgePadding = (16 * density).toInt() * 2
        val itemHorizontalPadding = itemView.paddingStart + itemView.paddingEnd
        val maxWidth = containerWidth - itemHorizontalPadding - bubbleEdgePadding
        return if (maxWidth < 0) 0 else maxWidth
    }

    /**
     * Reads layout params rather than measured sizes, so the result does not depend on whether the
     * row has been laid out. A negative (wrap or match) icon width counts as 0. Example: width
     * 1080, padding 32 per side, icon 48 with margin 8 gives 1080 - 64 - 56 = 960.
     */
    private fun computeStableAvailableMessageWidth(
        layoutCorrectionRoot: ConstraintLayout,
        ivState: View
    ): Int {
        val rootWidth = recyclerContentWidth.takeIf { it > 0 } ?: run {
            val recyclerWidth = (layoutCorrectionRoot.parent as? RecyclerView)?.width ?: 0
            recyclerWidth
        }
        val ivStateMarginEnd = if (ivState.isVisible) {
            val ivStateParams = ivState.layoutParams as ViewGroup.MarginLayoutParams
            val ivStateWidth = ivStateParams.width.let { width ->
                if (width < 0) 0 else width
            }
            val ivStateSpacing = ivStateParams.marginEnd
            ivStateWidth + ivStateSpacing
        } else {
            0
        }
        val available = rootWidth - layoutCorrectionRoot.paddingStart - layoutCorrectionRoot.paddingEnd - ivStateMarginEnd
        return if (available < 0) 0 else available
    }

    /**
     * 纠错面板折叠/正常态：正文 wrap_content + maxWidth，贴父布局末端；
     * 面板宽度 0dp，左右两端对齐正文。
     */
    private fun applyCollapsedMessageWidth(
        tvUserMessage: TextView,
        layoutCorrectionPanel: View,
        availableWidth: Int
    ) {
        tvUserMessage.maxWidth = availableWidth
        val tvParams = tvUserMessage.layoutParams as ConstraintLayout.LayoutParams
        tvParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        tvParams.startToStart = ConstraintLayout.LayoutParams.UNSET
        tvParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        tvUserMessage.layoutParams = tvParams

        val panelParams = layoutCorrectionPanel.layoutParams as ConstraintLayout.LayoutParams
        panelParams.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        panelParams.startToStart = tvUserMessage.id
        panelParams.endToEnd = tvUserMessage.id
        layoutCorrectionPanel.layoutParams = panelParams
    }

    /**
     * 纠错面板展开态：正文与面板都显式设为同一宽度，并贴父布局末端
     */
    private fun applyExpandedSameWidth(
        tvUserMessage: TextView,
        layoutCorrectionPanel: View,
        availableWidth: Int
    ) {
        tvUserMessage.maxWidth = availableWidth
        val tvParams = tvUserMessage.layoutParams as ConstraintLayout.LayoutParams
        // Unlike the collapsed layout, a short message is stretched to the full availableWidth
        // here, so the panel below has exactly the same width.
        tvParams.width = availableWidth
        tvParams.startToStart = ConstraintLayout.LayoutParams.UNSET
        tvParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        tvUserMessage.layoutParams = tvParams

        val panelParams = layoutCorrectionPanel.layoutParams as ConstraintLayout.LayoutParams
        panelParams.width = availableWidth
        panelParams.startToStart = ConstraintLayout.LayoutParams.UNSET
        panelParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        layoutCorrectionPanel.layoutParams = panelParams
    }

    private fun forceRemeasureCorrectionPanel(
        layoutCorrectionRoot: ConstraintLayout,
        layoutCorrectionPanel: View
    ) {
        layoutCorrectionPanel.findViewById<View>(R.id.tvCorrectedContent)?.forceLayout()
        layoutCorrectionPanel.findViewById<View>(R.id.tvSuggestion)?.forceLayout()
        layoutCorrectionPanel.forceLayout()
        layoutCorrectionRoot.forceLayout()
    }

    /**
     * Sets the same constraints as applyCollapsedMessageWidth but leaves maxWidth alone. It runs
     * on recycle and at the start of every user bind, so an expanded row's fixed widths never
     * carry over to the next bind.
     */
    private fun restoreNormalState(tvUserMessage: TextView, layoutCorrectionPanel: View) {
        val tvParams = tvUserMessage.layoutParams as ConstraintLayout.LayoutParams
        tvParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        tvParams.startToStart = ConstraintLayout.LayoutParams.UNSET
        tvParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        tvUserMessage.layoutParams = tvParams

        val panelParams = layoutCorrectionPanel.layoutParams as ConstraintLayout.LayoutParams
        panelParams.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        panelParams.startToStart = tvUserMessage.id
        panelParams.endToEnd = tvUserMessage.id
        layoutCorrectionPanel.layoutParams = panelParams
    }

    /**
     * Linear scan over the current data; returns -1 when the id is absent.
     */
    fun findPositionByMessageId(messageId: String): Int =
        data.indexOfFirst { it.id == messageId }

    private fun handleTokenClick(messageId: String, token: String, offset: Int) {
        updateSelection(messageId, offset)
        onTokenClick(token)
    }

    private fun handlePendingTokenClick(messageId: String, word: String, tapOffset: Int) {
        updateSelection(messageId, tapOffset)
        onPendingTokenClick(messageId, word, tapOffset)
    }

    /**
     * Only the previously selected row gets a full rebind, which redraws it without the highlight
     * because its id no longer matches. The tapped row is not notified here. Tapping the same
     * message again only moves the stored offset.
     */
    private fun updateSelection(messageId: String, tapOffset: Int) {
        val prev = selectedMessageId
        selectedMessageId = messageId
        selectedOffset = tapOffset
        prev?.let {
            if (it != messageId) {
                val oldPos = findPositionByMessageId(it)
                if (oldPos >= 0) notifyItemChanged(oldPos)
            }
        }
    }

    /**
     * 清除 token 点击高亮
     */
    fun clearTokenSelection() {
        // Uses the clear payload, so the row drops its highlight without its text being rebound.
        // Nothing happens when no message is selected.
        val prev = selectedMessageId
        selectedMessageId = null
        selectedOffset = null
        prev?.let {
            val oldPos = findPositionByMessageId(it)
            if (oldPos >= 0) {
                notifyItemChanged(oldPos, PAYLOAD_CLEAR_TOKEN_SELECTION)
            }
        }
    }

    /**
     * 按 itemId 局部刷新单条的状态
     */
    fun refreshPronunciationEntry(itemId: String) {
        // Rebinds with the state-only payload, which runs bindAiItem or bindUserItem again and so
        // reads isBusy and isAvailable anew.
        val pos = findPositionByMessageId(itemId)
        if (pos >= 0) notifyItemChanged(pos, PAYLOAD_STATE_ONLY)
    }

    /**
     * Returns -1 when nothing is selected or when the selected message is no longer in the list.
     */
    fun selectedTokenPosition(): Int {
        val id = selectedMessageId ?: return -1
        return findPositionByMessageId(id)
    }

    /**
     * Negative widths count as 0 (unknown). An unchanged width returns early, so repeated layout
     * callbacks of the same size cause no rebind.
     */
    fun updateRecyclerContentWidth(width: Int) {
        val safeWidth = width.coerceAtLeast(0)
        if (recyclerContentWidth == safeWidth) return
        recyclerContentWidth = safeWidth
        if (itemCount > 0) {
            // The callers are layout listeners: a change notified inside a layout pass loses its
            // layout request, and the list then holds back every later update. It goes after it.
            recyclerViewOrNull?.post { notifyItemRangeChanged(0, itemCount) } ?: notifyItemRangeChanged(0, itemCount)
        }
    }

    /**
     * The payload markers are distinct Any instances, so List.contains matches them only by
     * identity.
     */
    companion object {
        /** Alpha for entries in the busy state. */
        private const val BUSY_ENTRY_ALPHA = 0.5f

        /** Payload marker: clear token selection. */
        val PAYLOAD_CLEAR_TOKEN_SELECTION = Any()

        /** Payload marker: update state only. */
        val PAYLOAD_STATE_ONLY = Any()

        /** A token tap on a tokenized message. */
        @JvmStatic
        fun handleTokenClick(adapter: ChatAdapter, messageId: String, token: String, offset: Int?) =
            adapter.handleTokenClick(messageId, token, offset ?: 0)

        /** A tap on a message that has no tokens yet. */
        @JvmStatic
        fun selectSentence(adapter: ChatAdapter, messageId: String, text: String, offset: Int?) =
            adapter.handlePendingTokenClick(messageId, text, offset ?: 0)

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun onPronunciationClick(entry: PronunciationEntry, message: ChatMessage, v: View) {
            if (!entry.isBusy(message.id)) entry.onClick(message)
        }

        /** Records a shown message's measured bubble and text widths, for its hidden state. */
        @JvmStatic
        fun recordItemWidths(
            bubbleAi: LinearLayout,
            adapter: ChatAdapter,
            item: ChatMessage,
            tvMessage: ClickableTokenTextView
        ) {
            // A width of zero means the view has not been laid out yet and is ignored, so an
            // earlier measurement is kept.
            val bubbleWidth = bubbleAi.width
            if (bubbleWidth > 0) {
                adapter.measuredBubbleWidth[item.id] = bubbleWidth
            }
            val messageWidth = tvMessage.width
            if (messageWidth > 0) {
                adapter.measuredMessageWidth[item.id] = messageWidth
            }
        }
    }
}
