/*
 * Binds a multi-type chat list whose rows are chosen by itemType: 1 is the user bubble, 2 the hint
 * row, 3 the notice row, and 0 or any other value falls to the AI bubble branch of convert. The
 * user and AI bubbles render their text through bindMessageText. That call restores the
 * tapped-word highlight from selectedMessageId and selectedOffset on every rebind. The list width
 * from updateRecyclerContentWidth caps user text in computeMaxTextWidth. AI bubbles record their
 * measured widths after layout so that a hidden message keeps the same size. Taps leave through
 * the constructor callbacks, and onViewRecycled undoes per-row selection and correction layout.
 */
package com.lorrizo.voca.module.chat

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrizo.request.data.CorrectionResult
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.widgets.ClickableTokenTextView
import app.topic.MessageDiffCallback
import app.topic.LoadState
import app.topic.MessageState
import androidx.recyclerview.widget.DiffUtil
import app.topic.TopicChatMessage

/**
 * Each callback invocation below uses ?.invoke, so passing null makes the matching tap do nothing.
 */
class TopicChatAdapter(
    val typingBinder: ((TopicChatMessage) -> Unit)?,
    val hintBinder: ((TextView) -> Unit)?,
    val userBinder: ((View) -> Unit)?,
    val noticeBinder: ((TopicChatMessage) -> Unit)?,
    val speakerBinder: ((TopicChatMessage) -> Unit)?,
    val translateBinder: ((TopicChatMessage) -> Unit)?,
    val stateBinder: ((TopicChatMessage, CorrectionResult?) -> Unit)?,
    val retryBinder: ((TopicChatMessage) -> Unit)?,
    val hideBinder: ((View, TopicChatMessage, Boolean) -> Unit)?
) : BaseMultiItemQuickAdapter<TopicChatMessage, BaseViewHolder>(mutableListOf()) {

    companion object {
        /**
         * Equals the type registered for the AI layout in init.
         */
        const val DEFAULT_ITEM_TYPE = 0

        // 文本按内容收缩（可选最大宽度），纠错面板与文本左右对齐
        fun bindBubbleWidth(tv: ClickableTokenTextView, vg: View, maxW: Int) {
            // A cap of 0 or less means the width is unknown, and any maxWidth set by an earlier
            // bind of this recycled view is left in place.
            if (maxW > 0) tv.maxWidth = maxW
            (tv.layoutParams as ConstraintLayout.LayoutParams).apply {
                // The text wraps its content and is pinned only to the parent's end, so it sits
                // right-aligned.
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                startToStart = ConstraintLayout.LayoutParams.UNSET
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }.let(tv::setLayoutParams)
            (vg.layoutParams as ConstraintLayout.LayoutParams).apply {
                // A width of 0 is match-constraint, and with both edges tied to the text the panel
                // is exactly as wide as the text. For example, a 300px text gives a 300px panel.
                width = 0
                startToStart = tv.id
                endToEnd = tv.id
            }.let(vg::setLayoutParams)
        }

        /**
         * Applies the same constraints as bindBubbleWidth but never touches maxWidth. It undoes
         * the fixed widths that the panel-showing branch of convert sets.
         */
        fun resetCorrectionLayout(tv: TextView, vg: View) {
            (tv.layoutParams as ConstraintLayout.LayoutParams).apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                startToStart = ConstraintLayout.LayoutParams.UNSET
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }.let(tv::setLayoutParams)
            (vg.layoutParams as ConstraintLayout.LayoutParams).apply {
                width = 0
                startToStart = tv.id
                endToEnd = tv.id
            }.let(vg::setLayoutParams)
        }
    }

    /**
     * Both maps hold pixel widths keyed by message id and are filled only by the post in the AI
     * branch. No entry is removed here.
     */
    internal val bubbleWidths = mutableMapOf<String, Int>()
    internal val translationWidths = mutableMapOf<String, Int>()

    /** Message and offset of the word last tapped; the word stays highlighted across rebinds. */
    var selectedMessageId: String? = null
    /**
     * The offset is a character position in the message text, handed to selectTokenAtOffset or
     * highlightLocalWordAtOffset.
     */
    var selectedOffset: Int? = null

    /** A tapped word of a message whose words are known. */
    var onTokenClick: (String) -> Unit = {}

    /** A tapped word of a message whose words are not known yet: message id, text, offset. */
    var onSentenceClick: (String, String, Int) -> Any? = { _, _, _ -> }
    /**
     * A value of 0 means unknown, and computeMaxTextWidth then falls back to the RecyclerView's
     * own width.
     */
    private var recyclerContentWidth = 0

    fun updateRecyclerContentWidth(width: Int) {
        // Negative widths are stored as 0, which reads as unknown.
        val normalized = width.coerceAtLeast(0)
        // Only a real change rebinds, so a layout listener firing on every pass does not refresh
        // all rows each time.
        if (recyclerContentWidth != normalized) {
            recyclerContentWidth = normalized
            // With no rows there is nothing to refresh.
            if (itemCount > 0) {
                // Called from a layout listener: notified inside the layout pass, the change would
                // lose its layout request and hold back the list's later updates.
                recyclerViewOrNull?.post { notifyItemRangeChanged(0, itemCount) } ?: notifyItemRangeChanged(0, itemCount)
            }
        }
    }

    init {
        // Types 0 to 3 pick the layouts, and convert must use the same numbers to find the views
        // of each layout.
        addItemType(0, R.layout.item_topic_chat_ai)
        addItemType(1, R.layout.item_topic_chat_user)
        addItemType(2, R.layout.item_topic_chat_hint)
        addItemType(3, R.layout.item_topic_chat_notice)
        @Suppress("UNCHECKED_CAST")
        setDiffCallback(MessageDiffCallback() as DiffUtil.ItemCallback<TopicChatMessage>)
    }

    /**
     * Returns -1 when no message has the id. With duplicate ids, the first match wins.
     */
    fun findPositionByMessageId(messageId: String): Int {
        return data.indexOfFirst { it.id == messageId }
    }

    /**
     * Returns null instead of throwing for an out-of-range position, such as -1 from
     * findPositionByMessageId.
     */
    override fun getItemOrNull(position: Int): TopicChatMessage? {
        return data.getOrNull(position)
    }

    /** 有 tokens 时灌给 TokenTextView 并恢复选中 selectTokenAtOffset；没 tokens 进 pending 模式 */
    private fun bindMessageText(tv: ClickableTokenTextView, item: TopicChatMessage) {
        val tokens = item.tokens
        val id = item.id
        val text = item.text
        // A non-null token list takes the token path even when it is empty.
        if (tokens != null) {
            // The tap hands this adapter, the message id and the offset to BubbleManager. Only the
            // offset of the tapped token is used.
            tv.setTokenData(text, tokens, { _, offset ->
                BubbleManager.showSentenceBubble(this, id, offset)
            })
            // Only the message matching selectedMessageId restores a highlight. Other rows bind
            // with no selection of their own.
            if (id == selectedMessageId) selectedOffset?.let { tv.selectTokenAtOffset(it) }
        } else {
            // Without tokens, the raw text is passed along so the word bubble can work on the
            // plain string.
            tv.setPendingClickable(text, { offset ->
                BubbleManager.showLocalWordBubble(this, id, offset, text)
            })
            if (id == selectedMessageId) selectedOffset?.let { tv.highlightLocalWordAtOffset(it) }
        }
    }

    override fun convert(holder: BaseViewHolder, item: TopicChatMessage) {
        val state = item.state
        val text = item.text
        when (item.itemType) {
            1 -> {
                // 重新绑定文本，并重置纠错面板布局
                val item1 = item
                // The cast assumes the user layout's root is a ConstraintLayout, as the
                // layout-param casts below also need.
                val rootView = holder.itemView as ConstraintLayout
                val tv = holder.getView<ClickableTokenTextView>(R.id.tvMessage)
                bindMessageText(tv, item1)
                val slotState = holder.getView<FrameLayout>(R.id.slotState)
                val ivState = holder.getView<AppCompatImageView>(R.id.ivState)
                val spinnerState = holder.getView<View>(R.id.spinnerState)
                val layoutCorrectionPanel = holder.getView<View>(R.id.layoutCorrectionPanel)
                // Resetting first matters because a recycled holder may still carry the fixed
                // widths set when a panel was shown.
                resetCorrectionLayout(tv, layoutCorrectionPanel)

                val correctionResult = item1.correctionResult
                val grammarChecking = item1.grammarChecking
                // There are three outcomes: no check and no result hides the indicator, a running
                // check shows the spinner, and a result shows an icon. grammarChecking wins even
                // when an older result exists.
                if (!grammarChecking && correctionResult == null) {
                    // No data - hide state indicator
                    slotState.isVisible = false
                    layoutCorrectionPanel.isVisible = false
                    slotState.setOnClickListener(null)

                    // The slot is hidden and takes no room, so its width is not subtracted.
                    val maxWidth = computeMaxTextWidth(rootView, slotState, withSlot = false)
                    bindBubbleWidth(tv, layoutCorrectionPanel, maxWidth)
                } else {
                    // Has data - show state indicator
                    slotState.isVisible = true
                    
                    if (grammarChecking) {
                        // Show spinner (no grammar results yet)
                        ivState.isVisible = false
                        spinnerState.isVisible = true
                        layoutCorrectionPanel.isVisible = false
                        slotState.setOnClickListener(null)

                        val maxWidth = computeMaxTextWidth(rootView, slotState, withSlot = true)
                        bindBubbleWidth(tv, layoutCorrectionPanel, maxWidth)
                    } else {
                        // Show icon based on whether there are errors
                        ivState.isVisible = true
                        spinnerState.isVisible = false
                        // Errors show the suggestion icon, and no errors show the completed icon.
                        ivState.setImageResource(if (correctionResult?.hasErrors == true) R.drawable.ic_grammar_suggest else R.drawable.ic_ta_completed
                        )

                        // The panel needs both real errors and the message's own
                        // showCorrectionPanel flag.
                        val shouldShowPanel = correctionResult?.hasErrors == true && item1.showCorrectionPanel
                        layoutCorrectionPanel.isVisible = shouldShowPanel

                        // Show corrected content and suggestion
                        holder.setText(
                            R.id.tvCorrectedContent,
                            correctionResult?.correctedContent ?: ""
                        )
                        holder.setText(R.id.tvSuggestion, correctionResult?.nativeLanguageSuggestions ?: "")

                        val maxWidth = computeMaxTextWidth(rootView, slotState, withSlot = true)
                        // With the panel shown, the text and panel are both fixed to the full cap
                        // and right-aligned, so the panel has room for its content. When the cap
                        // is 0, the layout stays as resetCorrectionLayout left it.
                        if (shouldShowPanel) {
                            if (maxWidth > 0) {
                                tv.maxWidth = maxWidth
                                tv.updateLayoutParams<ConstraintLayout.LayoutParams> {
                                    width = maxWidth
                                    startToStart = ConstraintLayout.LayoutParams.UNSET
                                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                                }
                                layoutCorrectionPanel.updateLayoutParams<ConstraintLayout.LayoutParams> {
                                    width = maxWidth
                                    startToStart = ConstraintLayout.LayoutParams.UNSET
                                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                                }
                            }
                        } else {
                            // Without the panel, the text shrinks to its content and the hidden
                            // panel tracks its width.
                            bindBubbleWidth(tv, layoutCorrectionPanel, maxWidth)
                        }

                        // 点击纠错状态回调
                        slotState.setOnClickListener {
                            // Hands over the result captured at bind time, not one read at tap
                            // time.
                            stateBinder?.invoke(item1, correctionResult)
                        }
                    }
                }
            }

            2 -> {
                // Hint 文本
                val tvHint = holder.getView<TextView>(R.id.tvHint)
                tvHint.text = text
                // hintBinder gets the TextView after the text is set, so it can restyle or
                // override it.
                hintBinder?.invoke(tvHint)

                // 灯泡槽与提示内容
                val imgLamp = holder.getView<AppCompatImageView>(R.id.imgLamp)
                val spinnerLamp = holder.getView<View>(R.id.spinnerLamp)
                val hintContentBox = holder.getView<View>(R.id.hintContentBox)
                val tvHintContent = holder.getView<TextView>(R.id.tvHintContent)
                when (item.hintState) {
                    // A failed load looks the same as a collapsed one: lamp on and box closed.
                    LoadState.COLLAPSED, LoadState.FAILED -> {
                        imgLamp.isVisible = true
                        imgLamp.setImageResource(R.drawable.ic_chat_hint_lamp)
                        spinnerLamp.isVisible = false
                        // 内容盒折叠
                        hintContentBox.isVisible = false
                    }

                    LoadState.LOADING -> {
                        // 槽内显示 spinner，盒仍然折叠
                        imgLamp.isInvisible = true
                        spinnerLamp.isVisible = true
                        hintContentBox.isVisible = false
                    }

                    LoadState.EXPANDED, LoadState.LOADED -> {
                        // 展开：关灯图标并显示提示内容
                        imgLamp.isVisible = true
                        imgLamp.setImageResource(R.drawable.ic_chat_hint_lamp_off)
                        spinnerLamp.isVisible = false
                        hintContentBox.isVisible = true
                        // Hint content is written only in the expanded states. A collapsed row
                        // keeps whatever text it last had.
                        tvHintContent.text = item.hintText
                    }
                }
                // A tap anywhere on the hint box goes to userBinder with the tapped view.
                holder.getView<View>(R.id.hintBox).setOnClickListener {
                    userBinder?.invoke(it)
                }
            }

            3 -> {
                // Notice rows only set text and have no listeners.
                holder.setText(R.id.tvMessage, text)
            }

            else -> {
                // The AI branch, also reached by type 0 and any unregistered type.
                val item1 = item
                val tv = holder.getView<ClickableTokenTextView>(R.id.tvMessage)
                val imgTyping = holder.getView<View>(R.id.imgTyping)
                val imgRetry = holder.getView<View>(R.id.imgRetry)
                val iconRowAi = holder.getView<View>(R.id.iconRowAi)
                val vHiddenBar = holder.getView<View>(R.id.vHiddenBar)
                val bubbleAi = holder.getView<LinearLayoutCompat>(R.id.bubbleAi)
                val text = item1.text
                val translation = item1.translation
                val messageId = item1.id
                val isHidden = item1.isHidden
                // The view tag records which message this holder shows, so the later post can tell
                // whether the holder has been rebound.
                bubbleAi.setTag(R.id.bubbleAi, messageId)

                when (state) {
                    MessageState.NORMAL -> {
                        tv.isVisible = true
                        bindMessageText(tv, item1)
                        imgTyping.isVisible = false
                        imgRetry.isVisible = false
                    }

                    MessageState.TYPING -> {
                        tv.isVisible = false
                        imgTyping.isVisible = true
                        imgRetry.isVisible = false
                    }

                    MessageState.ERROR -> {
                        tv.isVisible = true
                        // An empty token list and a no-op tap make the error text unclickable, and
                        // no selection is restored.
                        tv.setTokenData(
                            text,
                            emptyList(),
                            { _, _ -> }
                        )
                        imgTyping.isVisible = false
                        imgRetry.isVisible = true
                    }
                }
                // 重试按钮（仅 ERROR 状态显示）
                imgRetry.setOnClickListener {
                    // The listener is set in every state, but the retry view is visible only in
                    // ERROR.
                    retryBinder?.invoke(item1)
                }

                // 图标行：仅 NORMAL 且文本非空白时显示
                val actionsEligible = state == MessageState.NORMAL && !text.isBlank()
                iconRowAi.isVisible = actionsEligible
                // Returns early, so the speaker, translate and hide views are not bound for this
                // item.
                if (!actionsEligible) {
                    // 收起隐藏条与译文区，气泡恢复按内容收缩
                    vHiddenBar.isVisible = false
                    holder.getView<View>(R.id.vTranslationDivider).isVisible = false
                    holder.getView<View>(R.id.tvTranslation).isVisible = false
                    bubbleAi.layoutParams.apply {
                        // Layout params are reassigned only on a change, which avoids an extra
                        // layout request.
                        if (width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                            width = ViewGroup.LayoutParams.WRAP_CONTENT
                            bubbleAi.layoutParams = this
                        }
                    }
                    return
                } else {
                    // When hidden, the bar takes the text's place.
                    tv.isVisible = !isHidden
                    vHiddenBar.isVisible = isHidden
                    bubbleAi.layoutParams.apply {
                        if (isHidden) {
                            // 优先用记录的气泡宽度，没记录则按内容收缩
                            val targetWidth = bubbleWidths[messageId]
                                ?.takeIf { it > 0 }
                                ?: ViewGroup.LayoutParams.WRAP_CONTENT
                            if (width != targetWidth) {
                                width = targetWidth
                                bubbleAi.layoutParams = this
                            }

                            // 隐藏条宽度优先用记录值，否则默认 160dp
                            val translationCap = translationWidths[messageId]
                                ?.takeIf { it > 0 }
                                ?: (160 * bubbleAi.resources.displayMetrics.density).toInt()
                            vHiddenBar.layoutParams.apply {
                                if (width != translationCap) {
                                    width = translationCap
                                    vHiddenBar.layoutParams = this
                                }
                            }
                        } else {
                            // 显示态下按内容收缩
                            if (width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                                width = ViewGroup.LayoutParams.WRAP_CONTENT
                                bubbleAi.layoutParams = this
                            }

                            // 布局完成后记录实测宽度，供隐藏态使用
                            bubbleAi.post {
                                if (item.isHidden) return@post
                                // The holder may have been rebound to another message since.
                                if (bubbleAi.getTag(R.id.bubbleAi) != item.id) return@post
                                val measuredWidth = bubbleAi.width
                                // A width of 0 means the view has not been laid out yet, so
                                // nothing is recorded.
                                if (measuredWidth <= 0) return@post
                                // The measured width is stored and then set as the bubble's fixed
                                // width. Later binds of the shown state set it back to
                                // WRAP_CONTENT before measuring again.
                                if (bubbleWidths[item.id] != measuredWidth) {
                                    bubbleWidths[item.id] = measuredWidth
                                    val lp = bubbleAi.layoutParams
                                    lp.width = measuredWidth
                                    bubbleAi.layoutParams = lp
                                }
                                // The text's width becomes the hidden bar's width for this
                                // message.
                                val currentTvWidth = tv.width
                                if (currentTvWidth > 0 && translationWidths[item.id] != currentTvWidth) {
                                    translationWidths[item.id] = currentTvWidth
                                }
                            }
                        }
                    }
                }

                // 朗读状态
                val imgSpeaker = holder.getView<AppCompatImageView>(R.id.imgSpeaker)
                val spinnerSpeaker = holder.getView<View>(R.id.spinnerSpeaker)
                when {
                    // Loading takes precedence over playing, and isInvisible keeps the slot's size
                    // during the spinner.
                    item.isLoadingAudio -> {
                        imgSpeaker.isInvisible = true
                        spinnerSpeaker.isVisible = true
                    }

                    item.isPlayingAudio -> {
                        imgSpeaker.isVisible = true
                        // 播放中显示暂停图标
                        imgSpeaker.setImageResource(R.drawable.ic_pause)
                        spinnerSpeaker.isVisible = false
                    }

                    else -> {
                        imgSpeaker.isVisible = true
                        imgSpeaker.setImageResource(R.drawable.ic_speaker)
                        spinnerSpeaker.isVisible = false
                    }
                }
                holder.getView<FrameLayout>(R.id.slotSpeaker).setOnClickListener {
                    // The tap passes the whole message, and speakerBinder decides between play and
                    // pause.
                    speakerBinder?.invoke(item)
                }

                // 翻译触发槽：点击触发翻译流程
                val imgTranslate = holder.getView<AppCompatImageView>(R.id.imgTranslate)
                val spinnerTranslate = holder.getView<View>(R.id.spinnerTranslate)
                // isInvisible keeps the icon's space while the spinner shows, as in the speaker
                // slot.
                if (item.isTranslating) {
                    imgTranslate.isInvisible = true
                    spinnerTranslate.isVisible = true
                } else {
                    imgTranslate.isVisible = true
                    spinnerTranslate.isVisible = false
                }
                holder.getView<FrameLayout>(R.id.slotTranslate).setOnClickListener {
                    translateBinder?.invoke(item)
                }

                // 译文区：开启显示、译文非空白且未隐藏时显示
                val vTranslationDivider = holder.getView<View>(R.id.vTranslationDivider)
                val tvTranslation = holder.getView<TextView>(R.id.tvTranslation)
                // Hiding a message also hides its translation, whatever isTranslationVisible says.
                val showTranslation = item.isTranslationVisible && translation != null && !translation.isNullOrBlank() && !isHidden

                vTranslationDivider.isVisible = showTranslation
                tvTranslation.isVisible = showTranslation
                if (showTranslation) {
                    // The text is written only when shown, so hidden views may keep an older
                    // translation.
                    tvTranslation.text = translation
                }

                val imgHide = holder.getView<AppCompatImageView>(R.id.imgHide)
                // The icon shows the action a tap would take: a hidden message offers show, and a
                // shown one offers hide.
                imgHide.setImageResource(if (isHidden) R.drawable.ic_call_msg_visible else R.drawable.ic_call_msg_invisible)
                imgHide.setOnClickListener {
                    // Passes the requested new state, which is the opposite of the current
                    // isHidden.
                    hideBinder?.invoke(it, item, !item.isHidden)
                }

            }
        }
    }

    private fun computeMaxTextWidth(
        rootView: ConstraintLayout,
        slotState: FrameLayout,
        withSlot: Boolean
    ): Int {
        // Uses the stored width, then the parent's width if the parent is a RecyclerView, and
        // otherwise 0.
        val contentWidth = recyclerContentWidth.takeIf { it > 0 }
            ?: (rootView.parent as? RecyclerView)?.width
            ?: 0
        if (contentWidth <= 0) return 0
        val slotEndMargin = if (withSlot) {
            val slotEndWidth = slotState.layoutParams.let {
                // A negative width such as WRAP_CONTENT or MATCH_PARENT counts as 0, since it is
                // not a pixel size.
                if (it.width >= 0) it.width else 0
            }
            slotEndWidth + (slotState.layoutParams as ViewGroup.MarginLayoutParams).marginEnd
        } else {
            0
        }
        // For example, a 1080 content width with 48px padding on each side and a 72px slot with a
        // 12px end margin gives 1080 - 96 - 84 = 900. A negative result becomes 0, which callers
        // treat as no cap.
        return (contentWidth - rootView.paddingStart - rootView.paddingEnd - slotEndMargin)
            .takeIf { it >= 0 } ?: 0
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        // This runs for every row type. Rows without a tvMessage, or whose tvMessage is a plain
        // TextView, are skipped by the null and as? checks.
        holder.itemView.findViewById<View>(R.id.tvMessage)
            ?.let { it as? ClickableTokenTextView }
            ?.clearSelection()
        // User rows also drop their fixed correction widths and their state listener, so the next
        // bind starts from the reset layout.
        if (holder.itemViewType == 1) {
            val tv = holder.getView<TextView>(R.id.tvMessage)
            val layoutCorrectionPanel = holder.getView<View>(R.id.layoutCorrectionPanel)
            resetCorrectionLayout(tv, layoutCorrectionPanel)
            holder.getView<FrameLayout>(R.id.slotState).setOnClickListener(null)
        }
    }


}
