/*
 * Routes a two-argument callback to one of five handlers picked by idx, with target and frame as
 * the captured objects. Case 0 moves the token selection in a topic chat adapter, case 1 fills a
 * context array, and the rest hand their arguments to static handlers.
 */
package app.topic

import com.lorrizo.request.data.AvatarTaskItem
import com.lorrizo.voca.module.avatar.call.AvatarCallVM
import com.lorrizo.voca.module.avatar.call.task.AvatarTaskPanelDialogFragment
import com.lorrizo.voca.module.call.adapter.ChatAdapter
import com.lorrizo.voca.module.chat.TopicChatAdapter
import com.lorrizo.voca.module.question.QuestionActivity
import java.util.ArrayList
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import avatar.task.TaskAction

class DispatchLambda(private val idx: Int, private val target: Any?, private val frame: Any?) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? = when (idx) {
        0 -> {
            val adapter = target as TopicChatAdapter
            val messageId = frame as String?
            val token = p1 as String
            val tag = p2 as Int
            // The old selection is read before it is overwritten so its row can be redrawn, e.g.
            // moving from "a" to "b" refreshes the row of "a".
            val previous = adapter.selectedMessageId
            adapter.selectedMessageId = messageId
            adapter.selectedOffset = tag
            // redraw the previously active message so its highlight is cleared
            if (previous != null && previous != messageId) {
                val position = adapter.findPositionByMessageId(previous)
                // Only a non-negative position is redrawn.
                if (position >= 0) adapter.notifyItemChanged(position)
            }
            adapter.onTokenClick(token)
            Unit
        }
        // The IntRef is a shared write cursor: each call stores p2 at the current index and then
        // advances it, so successive calls fill slots 0, 1, 2 and the array must hold one slot per
        // call; p1 is ignored.
        1 -> { (target as Array<CoroutineContext>)[(frame as Ref.IntRef).element++] = p2 as CoroutineContext.Element; Unit }
        2 -> { val first = p1 as String; val second = p2 as String; QuestionActivity.handleResult(target as QuestionActivity, frame as ArrayList<*>, first, second) }
        3 -> { val item = p1 as AvatarTaskItem; val act = p2 as TaskAction; AvatarTaskPanelDialogFragment.onTaskAction(target as AvatarCallVM, frame as AvatarTaskPanelDialogFragment, item, act) }
        else -> { val token = p1 as String; val id = p2 as Int?; ChatAdapter.handleTokenClick(target as ChatAdapter, frame as String, token, id) }
    }
}
