package app.coroutines

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.lorrizo.voca.model.vo.WordItem
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import com.lorrizo.voca.module.avatar.call.AvatarCallVM
import com.lorrizo.voca.module.avatar.call.AvatarChatListDialogFragment
import com.lorrizo.voca.module.call.CallActivity
import com.lorrizo.voca.module.word.WordFragment
import app.sync.JobHolder
import sync.LockWaiter
import sync.Permits

// Three-argument callback; `kind` selects which of the bundled bodies runs.
class TtsDispatchFunction3(
    private val kind: Int,
    private val target: Any?,
) : (Any?, Any?, Any?) -> Any? {
    /**
     * This constructor always builds kind 2 around the lock.
     */
    constructor(
        lock: JobHolder,
        waiter: LockWaiter,
    ) : this(2, lock)

    /**
     * Each kind reads only the arguments it needs; kinds 2 and 3 ignore all three.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        word: Any?,
        text: Any?,
        localInfo: Any?,
    ): Any? = when (kind) {
        // The anchor and spinner come from the call, not from the captured state.
        0 -> {
            val fragment = target as WordFragment
            val item = word as WordItem
            val anchor = text as AppCompatImageView
            val spinner = localInfo as View
            fragment.speak(item.word, anchor, spinner)
            Unit
        }
        1 -> {
            (target as (Throwable) -> Any?).invoke(word as Throwable)
            Unit
        }
        2 -> {
            // Clear the owner, then release the lock without an owner
            val lock = target as JobHolder
            JobHolder.ownerField.set(lock, null)
            lock.unlock(null)
            Unit
        }
        3 -> {
            (target as Permits).release()
            Unit
        }
        4 -> AvatarCallActivity.onChatListSentence(target as AvatarCallActivity, word as String, text as String, localInfo as Int?)
        5 -> AvatarCallVM.onTokenizerResult(target as AvatarCallVM, word as String, text as String, localInfo as List<ChatTranscriptToken>)
        6 -> AvatarChatListDialogFragment.forwardSentenceCallbackB(
            target as AvatarChatListDialogFragment,
            word as String,
            text as String,
            localInfo as Int?,
        )
        else -> CallActivity.onWordSentenceRequested(target as CallActivity, word as String, text as String, localInfo as Int?)
    }
}
