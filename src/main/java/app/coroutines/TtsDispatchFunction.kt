/*
 * Runs one of several bodies chosen by `kind`, each reading three captured values and the call's
 * single argument after casting them to the types that branch expects; a value of the wrong type
 * throws ClassCastException. Some branches hand everything to a helper and return its result.
 * Others run inline: a word-list tap, moving the sentence selection in a topic chat adapter,
 * replacing tokens on a matching chat message, and switching two views by TTS player state. Kind 4
 * returns a ChatMessage and the inline side-effect branches return Unit.
 */
package app.coroutines

import android.view.View
import android.widget.ImageView
import com.android.appfw.CenterToast
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.manager.TtsApiPlayer
import com.lorrizo.voca.model.vo.ChatMessage
import com.lorrizo.voca.model.vo.WordItem
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import com.lorrizo.voca.module.call.adapter.ChatAdapter
import com.lorrizo.voca.module.chat.TopicChatAdapter
import com.lorrizo.voca.module.word.WordFragment
import com.lorrizo.voca.module.word.adapter.WordAdapter
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref
import recorddetail.RecordReportPanel

// One-argument callback; `kind` selects which of the bundled bodies runs.
class TtsDispatchFunction(
    private val first: Any?,
    private val second: Any?,
    private val kind: Int,
    private val third: Any?,
) : (Any?) -> Any? {
    /**
     * Builds the word-tap handler with kind fixed at 1, storing the fragment in `first` and the
     * page in `second`, the order branch 1 reads them back in.
     */
    constructor(
        page: WordPageController,
        fragment: WordFragment,
        adapter: WordAdapter
    ) : this(fragment, page, 1, adapter)

    /**
     * Despite its name, `word` holds each branch's own argument: a player state, a WordItem, an
     * Int offset, a Float level or a ChatMessage.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        word: Any?,
    ): Any? = when (kind) {
        0 -> WordFragment.onSpeakerStateChanged(
            first as WordFragment,
            second as WeakReference<ImageView>,
            third as WeakReference<View>,
            word as TtsApiPlayer.State,
        )
        1 -> {
            val page = second as WordPageController
            val fragment = first as WordFragment
            val adapter = third as WordAdapter
            val item = word as WordItem
            // In selection mode a tap speaks the word, otherwise it opens the detail view
            if (page.selectable) {
                // A non-null holder supplies the icon and spinner views as its first and second
                // values; without one the word is still spoken, only with no views to update.
                val targetHolder = fragment.currentSpeakerHolder(adapter, item)
                if (targetHolder != null) {
                    fragment.speak(item.word, targetHolder.first, targetHolder.second)
                } else {
                    fragment.speak(item.word, null as android.widget.ImageView?, null as android.view.View?)
                }
            } else {
                fragment.showWordDetail(item)
            }
            Unit
        }
        2 -> {
            val adapter = first as TopicChatAdapter
            val messageId = second as String
            val toolCallId = third as String
            val offsetMs = word as Int
            // The old id is read before it is overwritten. Moving from "a" to "b" refreshes the
            // row of "a"; reselecting "b" or a lookup returning -1 refreshes nothing.
            val inheritedId = adapter.selectedMessageId
            adapter.selectedMessageId = messageId
            adapter.selectedOffset = offsetMs
            // Refresh the previously selected row so it drops its highlight
            if (inheritedId != null && inheritedId != messageId) {
                val position = adapter.findPositionByMessageId(inheritedId)
                if (position >= 0) {
                    adapter.notifyItemChanged(position)
                }
            }
            // The click callback runs only after the adapter's selection state has been updated.
            adapter.onSentenceClick.invoke(messageId, toolCallId, offsetMs)
            Unit
        }
        3 -> AvatarCallActivity.onVoiceLevel(first as AvatarCallActivity, second as View, third as View, word as Float)
        // Applied to each message of a list, the branch copies only a message whose text equals
        // `questionId` with the new tokens and sets the shared flag. Once set, the flag stays true
        // for the rest of the pass. For three messages with one match, the result holds one copy
        // and two unchanged messages, and the flag is true.
        4 -> {
            val questionId = first as String
            val refs = second as Ref.BooleanRef
            val tokens = third as List<String>
            var message = word as ChatMessage
            if (message.text == questionId) {
                refs.apply { element = true }
                message = message.copy(tokens = tokens)
            }
            message
        }
        5 -> {
            val kept = first as View
            val root = second as View
            val panel = third as RecordReportPanel
            // LOADING shows `root` and hides `kept`; ERROR and every other state do the reverse,
            // and only ERROR also shows a failure toast using the panel's context.
            when (word as TtsApiPlayer.State) {
                TtsApiPlayer.State.LOADING -> {
                    kept.visibility = View.GONE
                    root.visibility = View.VISIBLE
                }
                TtsApiPlayer.State.ERROR -> {
                    kept.visibility = View.VISIBLE
                    root.visibility = View.GONE
                    val context = panel.root.context
                    CenterToast.show(context, R.string.record_tts_failed)
                }
                else -> {
                    kept.visibility = View.VISIBLE
                    root.visibility = View.GONE
                }
            }
            Unit
        }
        else -> ChatAdapter.selectSentence(first as ChatAdapter, second as String, third as String, word as Int?)
    }
}
