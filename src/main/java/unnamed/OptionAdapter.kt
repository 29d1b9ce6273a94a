/*
 * Binds option items of four view types, each type with its own layout, and fills whichever text,
 * subtext, icon, emoji and centered-text views that layout contains. Selection lives in
 * selectedKeys; setting it redraws nothing by itself. A change notification carrying
 * PAYLOAD_SELECT refreshes only the selected state without rebinding content. Clicks report the
 * item key and current adapter position to the constructor callback.
 */
package unnamed

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.vo.OptionItem

class OptionAdapter(val itemClickCallback: (Any, Int) -> Unit) : BaseMultiItemQuickAdapter<OptionItem, BaseViewHolder>() {
    /**
     * An item view is selected when its key is in this set; the check uses contains, on full binds
     * and on select-payload binds.
     */
    var selectedKeys: Set<Any> = emptySet()

    /**
     * Each item reports its type through the multi-item interface and is inflated with the layout
     * registered here for that code.
     */
    init {
        addItemType(TYPE_ROW, R.layout.item_option_row)
        addItemType(TYPE_CARD, R.layout.item_option_card)
        addItemType(TYPE_LANGUAGE, R.layout.item_option_language)
        addItemType(TYPE_LEVEL, R.layout.item_option_level)
    }

    public override fun convert(holder: BaseViewHolder, item: OptionItem) {
        bindItemContent(holder, item)
    }

    public override fun convert(holder: BaseViewHolder, item: OptionItem, payloads: List<Any>) {
        // Only a payload list containing the select payload takes the light path; any other list
        // rebinds everything.
        if (payloads.contains(PAYLOAD_SELECT)) {
            holder.itemView.isSelected = selectedKeys.contains(item.key)
            // Refreshing the drawable state lets a state-based background show the new selection
            // without a rebind.
            holder.itemView.refreshDrawableState()
        } else {
            bindItemContent(holder, item)
        }
    }

    /**
     * Only tvText must exist in every layout; the other views are looked up as nullable and
     * skipped in layouts that lack them.
     */
    fun bindItemContent(holder: BaseViewHolder, item: OptionItem) {
        val tvText = holder.getView<AppCompatTextView>(R.id.tvText)
        val tvSubText = holder.getViewOrNull<AppCompatTextView>(R.id.tvSubText)
        val ivIcon = holder.getViewOrNull<AppCompatImageView>(R.id.ivIcon)
        val tvEmoji = holder.getViewOrNull<AppCompatTextView>(R.id.tvEmoji)
        val tvTextCenter = holder.getViewOrNull<AppCompatTextView>(R.id.tvTextCenter)
        val tvLevel = holder.getViewOrNull<AppCompatTextView>(R.id.tvLevel)
        tvLevel?.visibility = View.GONE

        tvText.text = item.text

        if (tvSubText != null) {
            val desc = item.desc
            // A null or blank desc hides the subtext, and null becomes "" so a recycled holder
            // doesn't keep an earlier item's text.
            tvSubText.visibility = if (!desc.isNullOrBlank()) View.VISIBLE else View.GONE
            tvSubText.text = desc ?: ""
        }

        val hasIcon = item.iconRes != null
        if (hasIcon) {
            if (ivIcon != null) {
                ivIcon.visibility = View.VISIBLE
                // The icon is shown only if this layout has ivIcon; otherwise it is dropped.
                ivIcon.setImageResource(item.iconRes!!)
            }
        } else {
            ivIcon?.visibility = View.GONE
        }

        val hasEmoji = !item.emoji.isNullOrBlank()
        if (hasEmoji) {
            if (tvEmoji != null) {
                tvEmoji.visibility = View.VISIBLE
                tvEmoji.text = item.emoji
            }
        } else {
            tvEmoji?.visibility = View.GONE
        }

        // Text-only options show their text centered.
        if (!hasIcon && !hasEmoji && item.text.isNotBlank() && tvTextCenter != null) {
            tvText.visibility = View.GONE
            tvTextCenter.visibility = View.VISIBLE
            tvTextCenter.text = item.text
        } else {
            tvTextCenter?.visibility = View.GONE
            tvText.visibility = View.VISIBLE
            tvText.text = item.text
        }

        holder.itemView.isSelected = selectedKeys.contains(item.key)

        // Reading the position at click time rather than at bind time matters because inserts or
        // removals can shift a holder's position without rebinding it.
        holder.itemView.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                itemClickCallback(item.key, position)
            }
        }
    }

    /**
     * The type codes start at 1; PAYLOAD_SELECT is found in the payload list by string equality.
     */
    companion object {
        private const val TYPE_ROW = 1
        private const val TYPE_CARD = 2
        private const val TYPE_LANGUAGE = 3
        private const val TYPE_LEVEL = 4
        private const val PAYLOAD_SELECT = "payload_select"
    }
}
