/*
 * Runs one of several bodies chosen by `kind` on a single captured target and three call
 * arguments. The bodies speak a word with its views, pass a Throwable to a stored handler, release
 * a Mutex or Semaphore, or forward a sentence or token result to a screen or view-model helper.
 * Kinds 2 and 3 ignore all three arguments.
 */
package app.coroutines

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.lorrizo.voca.model.vo.WordItem
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import com.lorrizo.voca.module.avatar.call.AvatarCallVM
import com.lorrizo.voca.module.avatar.call.AvatarChatListDialogFragment
import com.lorrizo.voca.module.call.CallActivity
import com.lorrizo.voca.module.word.WordFragment
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore

// Three-argument callback; `kind` selects which of the bundled bodies runs.
class TtsDispatchFunction3(
    private val kind: Int,
    private val target: Any?,
) : (Any?, Any?, Any?) -> Any? {
    /**
     * Ignores `waiter` and fixes kind 2, so any call releases the stored lock.
     */
    constructor(
        lock: Mutex,
        @Suppress("UNUSED_PARAMETER") waiter: Any?,
    ) : this(2, lock)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        word: Any?,
        text: Any?,
        localInfo: Any?,
    ): Any? = when (kind) {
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
            // Releases the lock without an owner check.
            val lock = target as Mutex
            // Unlocking a mutex that is not locked throws IllegalStateException, so this must run
            // once per lock taken.
            lock.unlock(null)
            Unit
        }
        3 -> {
            (target as Semaphore).release()
            Unit
        }
        4 -> AvatarCallActivity.onChatListSentence(target as AvatarCallActivity, word as String, text as String, localInfo as Int?)
        5 -> AvatarCallVM.onTokenizerResult(target as AvatarCallVM, word as String, text as String, localInfo as List<String>)
        6 -> AvatarChatListDialogFragment.forwardSentenceCallbackB(
            target as AvatarChatListDialogFragment,
            word as String,
            text as String,
            localInfo as Int?,
        )
        else -> CallActivity.onWordSentenceRequested(target as CallActivity, word as String, text as String, localInfo as Int?)
    }
}
