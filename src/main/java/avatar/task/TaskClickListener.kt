package avatar.task

import android.view.View
import com.lorrizo.request.data.AvatarTaskItem

/**
 * A task card's button: 0 is the learning card's listen button, 1 its chat button, 2 the start
 * button of a topic card.
 */
internal class TaskClickListener(
    private val holder: AvatarTaskViewHolder,
    private val item: AvatarTaskItem,
    private val button: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val action = when (button) {
            0 -> TaskAction.EXPLANATION
            1 -> TaskAction.SKIP
            else -> TaskAction.PRACTICE
        }
        @Suppress("UNCHECKED_CAST")
        (holder.ctaClickListener as (AvatarTaskItem, TaskAction) -> Any?).invoke(item, action)
    }
}
