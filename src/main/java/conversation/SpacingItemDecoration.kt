/*
 * Sets per-item insets for a two-column grid, reading resources through a supplier so the same
 * decoration can serve either the settings activity or the call settings sheet.
 */
package conversation

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.module.call.holdtalk.CallSettingsSheet
import com.lorrizo.voca.module.conversation.ConversationSettingActivity

/** 两列网格间距:左列右侧、右列左侧各留半个间距,第二行起加上边距。 */
class SpacingItemDecoration private constructor(
    private val resourcesOf: () -> Resources,
) : RecyclerView.ItemDecoration() {

    constructor(activity: ConversationSettingActivity) : this({ activity.resources })

    internal constructor(sheet: CallSettingsSheet) : this({ sheet.resources })

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // half is the dp_05 dimension in pixels; columns end up two halves apart and rows also two
        // halves apart.
        val half = resourcesOf().getDimensionPixelSize(R.dimen.dp_05)
        // Even positions are the left column: position 3 is odd, so it gets half on the left and
        // none on the right, plus a top inset since it is at index 2 or beyond.
        val isLeft = (position % 2) == 0
        outRect.left = if (isLeft) 0 else half
        outRect.right = if (isLeft) half else 0
        if (position >= 2) {
            outRect.top = half * 2
        }
    }
}
