/*
 * Binds voice options into grid cells. Three strings hold the selected, playing and loading voice;
 * the activity changes them through the setters, each of which rebinds every cell. convert then
 * recomputes selection, the recommend badge, spinner versus speaker, and an animated versus static
 * icon per item. A click only forwards the item to itemClickListener.
 */
package com.lorrizo.voca.module.conversation

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrizo.request.data.VoiceOptionItem
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.widgets.LoadingSpinnerView
import views.setAnimatedDrawable
import views.setStaticDrawable

/**
 * 音色网格适配器。
 *
 * 是否显示"推荐"标签由 [showRecommendBadge] 控制。
 *
 * 交互：
 *  - 点击条目 → 通过 [itemClickListener] 回调给外部（由 Activity 负责选中与播放）
 *  - 播放态仅由 [setPlayingVoice] 控制，点击不会直接改变播放态
 */
class VoiceOptionAdapter : BaseQuickAdapter<VoiceOptionItem, BaseViewHolder>(R.layout.item_voice_option) {

    var showRecommendBadge: Boolean = false
    var itemClickListener: ((VoiceOptionItem) -> Unit)? = null

    private var playingVoice: String = ""
    private var selectedVoice: String = ""
    private var loadingVoice: String = ""

    fun getCurrentVoice(): String = selectedVoice

    /**
     * 选中某条音色，未变化时不刷新。
     */
    fun setSelectedVoice(voice: String) {
        if (selectedVoice == voice) return
        selectedVoice = voice
        // A full rebind is needed because the previously selected cell must be cleared as well.
        notifyDataSetChanged()
    }

    fun setPlayingVoice(voice: String) {
        loadingVoice = ""   // 切换播放态时清除 loading
        playingVoice = voice
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: VoiceOptionItem) {
        // A blank name falls back to the voice id as the label.
        holder.setText(R.id.tvVoiceName, item.name.ifBlank { item.voice })

        holder.getView<View>(R.id.rootVoiceOption).isSelected = item.voice == selectedVoice
        holder.getView<View>(R.id.tvRecommendBadge)
            .visibility = if (showRecommendBadge && item.isRecommend) View.VISIBLE else View.GONE

        val speaker = holder.getView<ImageView>(R.id.ivVoiceSpeaker)
        val spinner = holder.getView<LoadingSpinnerView>(R.id.spinnerVoice)
        // The one cell matching loadingVoice shows the spinner in place of the speaker icon.
        val isLoadingThis = item.voice == loadingVoice
        speaker.visibility = if (isLoadingThis) View.GONE else View.VISIBLE
        spinner.visibility = if (isLoadingThis) View.VISIBLE else View.GONE
        // Only the cell whose voice equals playingVoice animates; every other cell gets the static
        // icon.
        if (item.voice == playingVoice) {
            speaker.setAnimatedDrawable(R.drawable.avd_speaker_playing)
        } else {
            speaker.setStaticDrawable(R.drawable.ic_speaker)
        }

        // Reassigned on every bind because recycled cells show different items.
        holder.itemView.setOnClickListener { itemClickListener?.invoke(item) }
    }
}
