/*
 * One touch listener serves three lists, chosen by kind, and owner must be the matching type for
 * the cast. Kinds 0 and 1 swallow every touch while the level or language switch lock is set.
 * Other kinds never intercept but adjust whether the call settings sheet can be dragged.
 */
package profile.ui

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.lorrizo.voca.module.call.holdtalk.CallSettingsSheet
import com.lorrizo.voca.module.profile.LanguageLevelActivity
import com.lorrizo.voca.module.profile.LearningLanguageActivity

/**
 * RecyclerView 触摸拦截：
 * kind 0 / 1：等级 / 学习语言切换进行中时拦截所有触摸；
 * 其他：通话设置面板中，列表未滚到顶部时禁止拖动底部面板。
 */
class SwitchLockTouchListener(
    private val kind: Int,
    private val owner: Any
) : RecyclerView.OnItemTouchListener {
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean = when (kind) {
        0 -> (owner as LanguageLevelActivity).levelSwitchLocked
        1 -> (owner as LearningLanguageActivity).switchLocked
        else -> {
            val sheet = owner as CallSettingsSheet
            when (e.actionMasked) {
                // On press the sheet is draggable only when the list is at its top, so a drag on a
                // scrolled list scrolls the list instead.
                MotionEvent.ACTION_DOWN -> sheet.sheetBehavior?.isDraggable = !rv.canScrollVertically(-1)
                // Dragging is restored when the gesture ends or is cancelled.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> sheet.sheetBehavior?.isDraggable = true
            }
            false
        }
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
