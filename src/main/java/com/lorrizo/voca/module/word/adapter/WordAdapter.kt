/*
 * Shows vocabulary rows in a RecyclerView, each either an animated loading placeholder or a real
 * word row, with the layout picked from the item's itemType. Callers replace the whole list
 * through showSkeleton or submitWordList, and both clear the selection and report a count of zero.
 * setEditMode reveals a checkbox area per row, and row taps then toggle the word in a selection
 * set instead of firing onWordClick. Each selection change reports the new count through
 * onSelectionChanged. Skeleton bars start when bound or attached and pause when detached.
 */
package com.lorrizo.voca.module.word.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.vo.WordItem
import com.lorrizo.voca.widgets.SoftSkeletonBarView

/**
 * Handles two item types:
 * - TYPE_SKELETON: loading placeholder
 * - TYPE_CONTENT:  actual word row
 */
class WordAdapter(
    data: MutableList<WordUiItem> = mutableListOf()
) : BaseMultiItemQuickAdapter<WordUiItem, BaseViewHolder>(data) {

    /**
     * Used both as the itemType of the list items and as keys mapping to layouts in init, so the
     * two values must stay distinct.
     */
    companion object {
        const val TYPE_SKELETON = 1
        const val TYPE_CONTENT  = 2
    }

    // ── Selection / edit mode ────────────────────────────────────────────────
    private var isEditMode = false
    /**
     * Membership uses WordItem equality, so rows holding equal items share one checked state;
     * insertion order is kept, and selectedWords follows it.
     */
    private val selectedWordSet = mutableSetOf<WordItem>()

    /**
     * Returns a new list on each read, so later toggles do not change a list a caller already
     * holds.
     */
    val selectedWords: List<WordItem>
        get() = selectedWordSet.toList()

    /** Called whenever the selection changes */
    var onSelectionChanged: ((count: Int) -> Unit)? = null

    // ── Click callbacks ──────────────────────────────────────────────────────
    var onWordClick: ((WordItem) -> Unit)? = null
    /**
     * Receives the bound row's own icon and spinner views rather than a position.
     */
    var onSpeakerClick: ((WordItem, AppCompatImageView, spinner: View) -> Unit)? = null

    /**
     * Registers the layout for each item type; binding an itemType with no registered layout would
     * fail.
     */
    init {
        addItemType(TYPE_SKELETON, R.layout.item_word_skeleton)
        addItemType(TYPE_CONTENT,  R.layout.item_word)
    }

    /**
     * Items that are neither subtype match no branch and are left unbound.
     */
    override fun convert(holder: BaseViewHolder, item: WordUiItem) {
        when (item) {
            is WordSkeletonItem -> bindSkeleton(holder)
            is WordContentItem  -> bindWord(holder, item.wordItem)
        }
    }

    // ── Lifecycle ────────────────────────────────────────────────────────────

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // RecyclerView can re-attach a holder without rebinding it, so the bars are restarted here
        // as well as in bindSkeleton.
        if (holder.itemViewType == TYPE_SKELETON) {
            holder.getView<SoftSkeletonBarView>(R.id.barWord).start()
            holder.getView<SoftSkeletonBarView>(R.id.barNative).start()
        }
    }

    /**
     * Pausing on detach stops off-screen placeholders from animating.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder.itemViewType == TYPE_SKELETON) {
            holder.getView<SoftSkeletonBarView>(R.id.barWord).pause()
            holder.getView<SoftSkeletonBarView>(R.id.barNative).pause()
        }
    }

    // ── Binders ──────────────────────────────────────────────────────────────

    private fun bindSkeleton(helper: BaseViewHolder) {
        val barWord   = helper.getView<SoftSkeletonBarView>(R.id.barWord)
        val barNative = helper.getView<SoftSkeletonBarView>(R.id.barNative)
        barWord.start()
        barNative.start()
    }

    private fun bindWord(helper: BaseViewHolder, word: WordItem) {
        helper.setText(R.id.tvWord, word.word)

        // A null explanation sets empty text so a recycled row never shows a previous word's text;
        // a blank one such as "  " is set but hidden.
        val explanation = word.explanation
        helper.setText(R.id.tvNative, explanation ?: "")
        helper.setGone(R.id.tvNative, explanation.isNullOrBlank())

        val flSelect     = helper.getView<View>(R.id.flSelect)
        val ivSelect     = helper.getView<ImageView>(R.id.ivSelect)
        val ivSpeaker    = helper.getView<AppCompatImageView>(R.id.ivSpeaker)
        val spinnerSpeaker = helper.getView<View>(R.id.spinnerSpeaker)
        val flSpeaker    = helper.getView<View>(R.id.flSpeaker)

        // Selection mode UI
        flSelect.visibility = if (isEditMode) View.VISIBLE else View.GONE
        // Recomputed on every bind, so a recycled holder takes the checked state of the word it
        // now shows.
        val isSelected = selectedWordSet.contains(word)
        ivSelect.setImageResource(
            if (isSelected) R.drawable.ic_word_checked
            else            R.drawable.ic_word_unchecked
        )

        // Listeners are reassigned on each bind so they capture the current word and holder, not
        // those of a recycled row.
        flSelect.setOnClickListener {
            if (isEditMode) {
                toggleSelection(word, helper)
            }
        }

        // Stays active in edit mode too, unlike the row tap.
        flSpeaker.setOnClickListener {
            onSpeakerClick?.invoke(word, ivSpeaker, spinnerSpeaker)
        }

        // Row tap
        helper.itemView.setOnClickListener {
            if (isEditMode) toggleSelection(word, helper)
            else            onWordClick?.invoke(word)
        }

        // Hide divider on last item
        val isLast = helper.bindingAdapterPosition == data.lastIndex
        helper.setGone(R.id.viewDivider, isLast)
    }

    // ── Public API for Fragment ──────────────────────────────────────────────

    /** true if there is at least one real word item (not only skeletons) */
    fun hasRealData(): Boolean = data.any { it.itemType == TYPE_CONTENT }

    /**
     * Leaving edit mode drops the selection and reports 0; entering keeps the current set and
     * reports its size. Rebinding every row shows or hides each row's checkbox area.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setEditMode(enable: Boolean) {
        isEditMode = enable
        if (!enable) selectedWordSet.clear()
        notifyDataSetChanged()
        onSelectionChanged?.invoke(selectedWordSet.size)
    }

    /** Show [count] placeholder rows */
    fun showSkeleton(count: Int = 8) {
        // Each placeholder gets its own index, so the items differ by value; count 0 gives an
        // empty list, and a negative count makes List throw.
        selectedWordSet.clear()
        setList(List(count) { WordSkeletonItem(it) })
        onSelectionChanged?.invoke(0)
    }

    /** Replace the whole list with real data */
    fun submitWordList(list: List<WordItem>) {
        // An empty input leaves no rows at all, so hasRealData returns false.
        selectedWordSet.clear()
        setList(list.map { WordContentItem(it) })
        onSelectionChanged?.invoke(0)
    }

    // ── Internal helpers ─────────────────────────────────────────────────────

    private fun toggleSelection(word: WordItem, helper: BaseViewHolder) {
        // Guards callers again, since listeners bound earlier can run after edit mode ends.
        if (!isEditMode) return
        if (selectedWordSet.contains(word)) {
            selectedWordSet.remove(word)
        } else {
            selectedWordSet.add(word)
        }
        // Reads the position at click time, not bind time; it is NO_POSITION while the holder is
        // unbound or pending layout, so the refresh is skipped, but the count is still reported.
        val pos = helper.bindingAdapterPosition
        if (pos != RecyclerView.NO_POSITION) notifyItemChanged(pos)
        onSelectionChanged?.invoke(selectedWordSet.size)
    }


}
