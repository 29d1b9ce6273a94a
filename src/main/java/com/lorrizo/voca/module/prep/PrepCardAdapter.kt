/*
 * Renders a review queue in which each entry is a static card, an interactive card or a closing
 * summary, deciding what to show purely from the item's fields. convert dispatches on the item's
 * class: static cards show text with every control hidden, while interactive cards derive the
 * status chip, sentence colouring, audio icons and visible buttons from the phase, pause, finish
 * and playback flags. The summary shows a count. Clickable views are rewired on each bind to
 * listeners built from this adapter plus a numeric code and, for cards, the card's index. Holders
 * are recycled and two item types share one layout, so each branch sets or hides the views it uses
 * instead of relying on layout defaults.
 */
package com.lorrizo.voca.module.prep

import android.graphics.Typeface
import android.graphics.drawable.AnimatedVectorDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.widgets.ItemClickListener
import app.prep.AuxKind
import app.prep.PlayState
import app.prep.PrepActionListener
import app.prep.PrepCardColorFunction
import app.prep.PrepCardItem
import app.prep.PrepClickListener
import app.prep.PrepDoneItem
import app.prep.PrepListItem
import app.prep.PrepPhraseCallback
import app.prep.PrepStateCallback
import app.prep.PrepStaticItem

/**
 * 口播复习队列的多类型适配器 —— **纯渲染器**。
 *
 * - 每项为 [PrepListItem]，按类型映射布局：[TYPE_PHRASE_CARD] 与类型 2 ← 卡片布局（同一布局按 phase 切换外观）、
 *   类型 1 ← 完成卡。
 * - 行内点击经 [bindItemClick] 携带卡片 index 转发。
 */
class PrepCardAdapter : BaseMultiItemQuickAdapter<PrepListItem, BaseViewHolder>() {

    // ---- 对外回调 ----
    var onBigButtonClick: PrepStateCallback? = null
    var onRestartClick: PrepStateCallback? = null
    var onPlayExampleClick: PrepStateCallback? = null
    var onPlayMineClick: PrepStateCallback? = null
    var onCollectClick: PrepStateCallback? = null
    /**
     * Continue and close use PrepPhraseCallback, unlike the per-card slots above, which use
     * PrepStateCallback; every slot is nullable and starts unset.
     */
    var onContinueClick: PrepPhraseCallback? = null
    var onCloseClick: PrepPhraseCallback? = null

    /**
     * Replaces any earlier listener on the view, so a recycled holder's control always reports the
     * index of the card bound now, not the one it showed before.
     */
    fun bindItemClick(helper: BaseViewHolder, resId: Int, index: Int, func: (Int) -> Unit) =
        helper.getView<View>(resId).setOnClickListener(ItemClickListener(func, index, 1))

    private fun BaseViewHolder.bindTapContinue() {
        // This holder's position in the adapter, compared with the last data index below.
        val pos = bindingAdapterPosition
        val lastIndex = data.lastIndex
        // 仅当末项为卡片时在末项显示「轻触继续」；否则取 -1，不显示
        val last = data.getOrNull(lastIndex)
        // With five items whose last is a PrepCardItem, tapIndex is 4 and only the holder at
        // position 4 shows the hint; if the last is a PrepDoneItem, or the list is empty, tapIndex
        // is -1 and the hint is hidden.
        val tapIndex = if (last is PrepStaticItem || last is PrepCardItem) lastIndex else -1
        setGone(R.id.txtPrepTapContinue, pos != tapIndex)

        // The listener is attached even while the hint is hidden; it uses code 1, whereas the
        // summary's finish button uses code 0.
        getView<View>(R.id.txtPrepTapContinue).setOnClickListener(
            PrepClickListener(this@PrepCardAdapter, 1)
        )
    }

    init {
        // Type 2 and TYPE_PHRASE_CARD inflate the same card layout, so a holder can move between
        // the static and interactive branches and each must reset what the other sets.
        addItemType(2, R.layout.item_prep_card)
        addItemType(TYPE_PHRASE_CARD, R.layout.item_prep_card)
        addItemType(1, R.layout.item_prep_done)
    }

    /**
     * The branch is chosen by the item's class, not by its view type.
     */
    override fun convert(holder: BaseViewHolder, item: PrepListItem) {
        when (item) {
            is PrepStaticItem -> {
                val card = item.card
                val context = holder.itemView.context
                val collected = card.isCollected
                // Shadows the list item; from here, item is the card's phrase data carrying target
                // and translation.
                val item = card.item

                holder.setImageResource(
                    R.id.ivPrepBookmark,
                    if (collected) R.drawable.ic_phrase_bookmark_filled else R.drawable.ic_bookmark_outline
                )

                // Hidden explicitly because a recycled holder may still show the chip from an
                // interactive card.
                holder.setGone(R.id.prepStatusChip, true)

                // ---- 主面板：原文 / 译文 ----
                holder.setText(R.id.txtPrepPhrase, item.target)
                holder.setTextColor(R.id.txtPrepPhrase, context.getColor(R.color.prep_phrase_idle))
                holder.setText(R.id.txtPrepTranslation, item.translation)
                holder.setTextColor(
                    R.id.txtPrepTranslation,
                    context.getColor(R.color.prep_phrase_idle)
                )
                // Static cards never show the result row or any playback or restart button.
                holder.setGone(R.id.rowPrepResult, true)

                holder.setGone(R.id.btnPrepBig, true)
                holder.setGone(R.id.btnPrepRestartSmall, true)
                holder.setGone(R.id.btnPrepRestartPill, true)

                holder.bindTapContinue()

                // The static bookmark sends code 6, while the interactive card's bookmark sends 5,
                // so the receiver can tell the two apart.
                bindItemClick(holder, R.id.flPrepBookmark, card.index, PrepActionListener(this@PrepCardAdapter, 6))
            }

            is PrepCardItem -> {
                val card = item.card
                val context = holder.itemView.context
                // Pixels per dp on this screen, used by dp() to size the status chip.
                val density = context.resources.displayMetrics.density
                // dp → px
                fun dp(value: Int): Int = (value * density + 0.5f).toInt()

                val collected = card.isCollected
                val auxKind = card.auxPlaying
                val item = card.item
                val paused = card.paused
                val phase = card.phase
                val index = card.index

                holder.setImageResource(
                    R.id.ivPrepBookmark,
                    if (collected) R.drawable.ic_phrase_bookmark_filled else R.drawable.ic_bookmark_outline
                )

                // ---- 顶部状态胶囊：按 (paused, phase) 显示 暂停 / 开口 / 成功 / 重试，其余隐藏 ----
                val statusChip = holder.getView<LinearLayout>(R.id.prepStatusChip)
                val statusIcon = holder.getView<ImageView>(R.id.imgPrepStatus)
                val statusText = holder.getView<TextView>(R.id.txtPrepStatus)
                // A zero bgResId, icon or text means leave that part out; size, padding and margin
                // are set again on every call because a recycled chip keeps the last values. dp()
                // rounds half up, so at density 2.75, 7 dp gives 7 × 2.75 + 0.5 = 19.75, which
                // becomes 19 px.
                fun bindStatusChip(
                    bgResId: Int,
                    paddingHdp: Int,
                    icon: Int, iconSizeDp: Int,
                    text: Int, textSizeSp: Float, textColor: Int, textBold: Boolean
                ) {
                    statusChip.isVisible = true
                    if (bgResId != 0) statusChip.setBackgroundResource(bgResId) else statusChip.background = null
                    statusChip.setPadding(dp(paddingHdp), 0, dp(paddingHdp), 0)
                    statusIcon.isVisible = icon != 0
                    if (icon != 0) {
                        statusIcon.setImageResource(icon)
                        val iconLp = statusIcon.layoutParams
                        iconLp.width = dp(iconSizeDp)
                        iconLp.height = dp(iconSizeDp)
                        statusIcon.layoutParams = iconLp
                    }
                    statusText.isVisible = text != 0
                    if (text != 0) {
                        statusText.setText(text)
                        statusText.textSize = textSizeSp
                        statusText.setTextColor(textColor)
                        statusText.setTypeface(null, if (textBold) Typeface.BOLD else Typeface.NORMAL)
                        // The cast requires the text's parent to be a LinearLayout, as the chip
                        // is.
                        val textLp = statusText.layoutParams as LinearLayout.LayoutParams
                        // The 4 dp gap only separates text from an icon; text shown alone sits
                        // flush.
                        textLp.marginStart = if (icon != 0) dp(4) else 0
                        statusText.layoutParams = textLp
                    }
                }
                when {
                    // Pause is tested first, so a paused recording shows the paused chip, not the
                    // speak-now chip; a paused card in SUCCESS or FAILED still gets that phase's
                    // chip.
                    paused && (phase == PlayState.PLAYING || phase == PlayState.RECORDING) -> bindStatusChip(
                        R.drawable.bg_prep_status_paused, 7, R.drawable.ic_prep_pause, 20,
                        R.string.prep_status_paused, 16f, context.getColor(R.color.white), true
                    )

                    phase == PlayState.RECORDING -> bindStatusChip(
                        R.drawable.bg_prep_status_recording, 8, 0, 0,
                        R.string.prep_status_speak_now, 20f, context.getColor(R.color.white), false
                    )

                    // Success shows only the check icon; a text of 0 hides the label.
                    phase == PlayState.SUCCESS -> bindStatusChip(
                        R.drawable.bg_prep_status_success, 16, R.drawable.ic_prep_check, 28,
                        0, 0f, 0, false
                    )

                    // Failure has no background, just a red-tinted X and retry label.
                    phase == PlayState.FAILED -> bindStatusChip(
                        0, 0, R.drawable.ic_prep_fail_x, 18, R.string.prep_status_retry,
                        16f, context.getColor(R.color.prep_fail_label), true
                    )

                    else -> statusChip.isVisible = false
                }

                // ---- 主面板：句子着色 ----
                // 颜色对：first = 已匹配 token 色，second = 其余文字色
                val aiColor = PrepCardColorFunction(context)
                // Only unpaused recording uses two colours; paused recording and playing fall to
                // the single idle colour.
                val sentenceColor = when {
                    phase == PlayState.RECORDING && !paused -> aiColor(R.color.color_blue_normal) to
                            aiColor(R.color.prep_phrase_unmatched) // 录音中
                    phase == PlayState.SUCCESS -> aiColor(R.color.prep_success_green) to
                            aiColor(R.color.prep_success_green) // 成功：整句绿
                    phase == PlayState.FAILED -> aiColor(R.color.prep_success_green) to
                            aiColor(R.color.prep_phrase_unmatched_failed) // 失败
                    else -> aiColor(R.color.prep_phrase_idle) to aiColor(R.color.prep_phrase_idle) // 其余：单色
                }
                val (matchedColor, restColor) = sentenceColor
                val tokens = card.tokens
                // 无 token 时整句使用其余文字色
                val ds = SpannableStringBuilder()
                if (tokens.isEmpty()) {
                    ds.append(item.target)
                    ds.setSpan(
                        ForegroundColorSpan(restColor),
                        0,
                        ds.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else {
                    // 逐 token 着色：已匹配 = matchedColor，其余 = restColor
                    tokens.forEachIndexed { idx, phraseToken ->
                        if (idx > 0) ds.append(card.joiner)
                        // start is taken after the joiner is appended, so the joiner gets no span
                        // and keeps the view's own text colour; for tokens "I" and "am" with
                        // joiner " ", the spans cover 0–1 and 2–4.
                        val start = ds.length
                        ds.append(phraseToken.original)
                        val color =
                            if (phraseToken.id in card.matched) matchedColor else restColor
                        ds.setSpan(
                            ForegroundColorSpan(color),
                            start,
                            ds.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
                holder.setText(R.id.txtPrepPhrase, ds)
                holder.setText(R.id.txtPrepTranslation, item.translation)
                // 译文：结束态用结果色，其余用闲置色
                val transColor = when {
                    // Finished cards, whether successful or failed, show the translation in the
                    // result colour.
                    card.isFinished -> R.color.prep_translation_result
                    else -> R.color.prep_phrase_idle
                }
                holder.setTextColor(R.id.txtPrepTranslation, context.getColor(transColor))

                // The result row, holding the example and my-recording buttons, appears only once
                // the card is finished.
                holder.setGone(R.id.rowPrepResult, !card.isFinished)

                // 我的发音：有录音文件时显示
                holder.getView<View>(R.id.btnPrepMine).isVisible = card.recordingFile != null

                // 示例发音：播放中换成动画图标并启动；否则停止动画并恢复静态图标
                val exampleIcon = holder.getView<ImageView>(R.id.imgPrepExampleSpeaker)
                // A new animated drawable is created and started only when the icon isn't already
                // animated, so a rebind during playback doesn't restart the animation.
                if (auxKind == AuxKind.EXAMPLE) {
                    val playing = exampleIcon.drawable
                    if (playing !is AnimatedVectorDrawable) {
                        (exampleIcon.context
                            .getDrawable(R.drawable.avd_prep_speaker_playing) as? AnimatedVectorDrawable)
                            ?.also {
                                exampleIcon.setImageDrawable(it)
                                it.start()
                            }
                    } // else：已是动画图标，不重设
                } else {
                    (exampleIcon.drawable as? AnimatedVectorDrawable)?.stop()
                    // The animation is stopped before being replaced, so it does not keep running
                    // once detached.
                    exampleIcon.setImageResource(R.drawable.ic_prep_speaker)
                }
                // 我的发音：播放中显示停止，否则显示播放
                holder.setImageResource(
                    R.id.imgPrepMinePlay,
                    if (auxKind == AuxKind.MINE) R.drawable.ic_prep_stop_small else R.drawable.ic_prep_play_small
                )

                // 结束态：显示「再来一次」胶囊，隐藏小重开按钮与主按钮；未结束时相反
                holder.setGone(R.id.btnPrepRestartPill, !card.isFinished)
                // The restart pill and the pair of small restart and big buttons are mutually
                // exclusive: a finished card shows only the pill.
                holder.setGone(R.id.btnPrepRestartSmall, card.isFinished)
                holder.setGone(R.id.btnPrepBig, card.isFinished)
                // 主按钮：激活时显示暂停，否则显示播放
                holder.setGone(R.id.imgPrepBigPause, !card.isActive)
                // Exactly one of the pause and play glyphs is visible, chosen by isActive.
                holder.setGone(R.id.imgPrepBigPlay, card.isActive)

                holder.bindTapContinue()

                // Each card control sends this card's index with its own code, 0 through 5, and
                // the receiver tells the controls apart by that code.
                bindItemClick(holder, R.id.btnPrepBig, index, PrepActionListener(this@PrepCardAdapter, 0))
                bindItemClick(
                    holder,
                    R.id.btnPrepRestartSmall,
                    index,
                    PrepActionListener(this@PrepCardAdapter, 1)
                )
                bindItemClick(
                    holder,
                    R.id.btnPrepRestartPill,
                    index,
                    PrepActionListener(this@PrepCardAdapter, 2)
                )
                bindItemClick(
                    holder,
                    R.id.btnPrepExample,
                    index,
                    PrepActionListener(this@PrepCardAdapter, 3)
                )
                bindItemClick(
                    holder,
                    R.id.btnPrepMine,
                    index,
                    PrepActionListener(this@PrepCardAdapter, 4)
                )

                bindItemClick(
                    holder,
                    R.id.flPrepBookmark,
                    index,
                    PrepActionListener(this@PrepCardAdapter, 5)
                )
            }

            is PrepDoneItem -> {
                // The count is formatted into the summary string resource.
                holder.setText(
                    R.id.txtPrepDoneCount,
                    holder.itemView.context.getString(R.string.prep_done_count, item.count)
                )
                // Uses code 0 on the same listener type as the tap-to-continue hint, which uses 1.
                holder.getView<View>(R.id.btnPrepFinish)
                    .setOnClickListener(PrepClickListener(this@PrepCardAdapter, 0))
            }
        }
    }

    companion object {
        /**
         * Zero, distinct from the literal types 1 and 2 registered in init.
         */
        const val TYPE_PHRASE_CARD = 0
    }
}
