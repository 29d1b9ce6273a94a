/*
 * Runs one deferred job chosen by kind. Kind 0 stores a topic chat bubble's width and its token
 * view's width in the adapter maps by message id. Kind 1 unregisters a broadcast receiver and then
 * calls StoreRatingLauncher's fallback with a timeout reason. Kind 2 does nothing. Any other kind
 * hands the four values to ChatAdapter.recordItemWidths. The four untyped slots are cast per
 * branch, so callers must pass values in the order the chosen kind expects.
 */
package app.topic

import android.content.BroadcastReceiver
import android.content.Context
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.FragmentActivity
import app.store.StoreRatingLauncher
import com.lorrizo.voca.model.vo.ChatMessage
import com.lorrizo.voca.module.call.adapter.ChatAdapter
import com.lorrizo.voca.module.chat.TopicChatAdapter
import com.lorrizo.voca.widgets.ClickableTokenTextView
import kotlin.jvm.internal.Ref

/** Runnable shared by several posted callbacks; [kind] selects the work. */
internal class DeferredRunnable(
    private val p0: Any?,
    private val p1: Any?,
    private val p2: Any?,
    private val p3: Any?,
    private val kind: Int,
) : Runnable {

    /**
     * Fixes kind 1 and fills the slots with context, receiver, watcher and activity, in that
     * order.
     */
    constructor(
        launcher: StoreRatingLauncher,
        context: Context,
        receiver: BroadcastReceiver,
        watcher: Ref.BooleanRef,
        activity: FragmentActivity,
    ) : this(context, receiver, watcher, activity, 1)

    override fun run() {
        when (kind) {
            0 -> {
                val bubble = p0 as LinearLayoutCompat
                val adapter = p1 as TopicChatAdapter
                val message = p2 as TopicChatMessage
                val containerToken = p3 as ClickableTokenTextView
                val w = bubble.width
                // A width of 0 means the view is not laid out yet, so any width stored earlier is
                // kept.
                if (w > 0) {
                    adapter.bubbleWidths[message.id] = w
                }
                val tw = containerToken.width
                if (tw > 0) adapter.translationWidths[message.id] = tw
            }
            1 -> {
                val context = p0 as Context
                val receiver = p1 as BroadcastReceiver
                val watcher = p2 as Ref.BooleanRef
                val activity = p3 as FragmentActivity
                // unregisterReceiver throws if the receiver is no longer registered; runCatching
                // lets the fallback run anyway.
                runCatching { context.unregisterReceiver(receiver) }
                StoreRatingLauncher.samsungFallback(watcher, activity, "timeout 1500ms")
            }
            // A camera-frame step of the avatar call that the avatar screen no longer has (no such
            // member in AvatarCallActivity), so it does nothing.
            2 -> Unit
            else -> {
                ChatAdapter.recordItemWidths(
                    p0 as LinearLayout, p1 as ChatAdapter,
                    p2 as ChatMessage, p3 as ClickableTokenTextView,
                )
            }
        }
    }
}
