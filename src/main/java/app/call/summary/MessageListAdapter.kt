package app.call.summary

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.coroutines.CollectListViewHolder
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.PageCollectListBinding
import com.lorrizo.voca.module.word.WordFragment

/**
 * Kind 0 lists transcript messages and kind 1 shows pages of a WordFragment. The private
 * constructor keeps kind and data consistent.
 */
class MessageListAdapter private constructor(
    private val kind: Int,
    private val data: Any,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The list is stored, not copied, so later changes need notify calls.
     */
    constructor(items: ArrayList<TranscriptMessage>) : this(0, items)

    constructor(wordFragment: WordFragment) : this(1, wordFragment)

    /**
     * Kind 1 always has exactly two pages.
     */
    override fun getItemCount(): Int {
        return when (kind) {
            0 -> (data as ArrayList<*>).size
            else -> 2
        }
    }

    override fun getItemViewType(position: Int) =
        when (kind) {
            // Type 1 marks a user message and 0 an AI one. onCreateViewHolder picks the layout
            // from this type.
            0 -> if ((data as ArrayList<TranscriptMessage>)[position].isUser) 1 else 0
            else -> super.getItemViewType(position)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (kind) {
            0 -> (holder as TranscriptViewHolder).message.text = (data as ArrayList<TranscriptMessage>)[position].text
            else -> {
                val collectHolder = holder as CollectListViewHolder
                val wordFragment = data as WordFragment
                wordFragment.bindPage(
                    wordFragment.pageAt(position),
                    collectHolder.binding
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (kind) {
            0 -> {
                val layout = if (viewType == 1) R.layout.item_transcript_user else R.layout.item_transcript_ai
                TranscriptViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
            }
            else -> {
                val binding = DataBindingUtil.inflate<PageCollectListBinding>(
                    LayoutInflater.from(parent.context),
                    R.layout.page_collect_list,
                    parent,
                    false
                )

                // -1 is MATCH_PARENT for both sizes, so each page fills the RecyclerView.
                binding.root.layoutParams = ViewGroup.LayoutParams(-1, -1)
                CollectListViewHolder(binding)
            }
        }
    }
}
