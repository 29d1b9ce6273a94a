/*
 * Forwards every PronunciationEntry call to the optional handler on the fragment's callbacks.
 */
package app.avatar.call

import com.lorrizo.voca.model.vo.ChatMessage
import com.lorrizo.voca.module.avatar.call.AvatarChatListDialogFragment
import com.lorrizo.voca.module.call.adapter.ChatAdapter

/**
 * Bridges [AvatarChatListDialogFragment.callbacks.pronunciationEntry] into the
 * [ChatAdapter.PronunciationEntry] interface.  Returns `false` / no-op
 * when no handler is registered.
 */
class PronunciationEntryDelegate(
    private val fragment: AvatarChatListDialogFragment,
) : ChatAdapter.PronunciationEntry {

    /**
     * The handler is read again on each call, so a handler set or cleared after construction takes
     * effect on the next call.
     */
    override fun isAvailable(item: ChatMessage): Boolean =
        fragment.callbacks.pronunciationEntry?.isAvailable(item) ?: false

    override fun isBusy(itemId: String): Boolean =
        fragment.callbacks.pronunciationEntry?.isBusy(itemId) ?: false

    override fun onClick(item: ChatMessage) {
        fragment.callbacks.pronunciationEntry?.onClick(item)
    }
}
