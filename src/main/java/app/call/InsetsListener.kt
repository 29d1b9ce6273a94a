/*
 * One object serves two roles depending on how it is registered: as an accessibility command it
 * sets target, cast to SideSheetBehavior, to state volume; as an insets listener it pads target's
 * bottom for kind 0, otherwise delegates to CallSummaryActivity.
 */
package app.call

import androidx.core.view.accessibility.AccessibilityViewCommand
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.sidesheet.SideSheetBehavior
import com.lorrizo.voca.module.call.summary.CallSummaryActivity

/**
 * 合用监听器：kind=0 时把导航栏高度加到 target 的底部 padding；其他 kind 转发给 [CallSummaryActivity]。
 * 作为无障碍命令时，把 target（[SideSheetBehavior]）设为 volume 状态。
 */
class InsetsListener(
    private val target: Any,
    private val volume: Int,
    private val kind: Int
) : AccessibilityViewCommand, OnApplyWindowInsetsListener {
    /**
     * target must be a SideSheetBehavior here, or the cast throws.
     */
    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        (target as SideSheetBehavior<*>).setState(volume)
        return true
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        return when (kind) {
            0 -> {
                // Bottom padding is set to volume plus this inset rather than added to the current
                // padding, so repeated dispatches never accumulate; volume 16 and inset 48 give
                // 64.
                val bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                (target as View).setPadding(
                    target.paddingLeft, target.paddingTop, target.paddingRight,
                    volume + bottom
                )
                // Insets are returned unconsumed.
                insets
            }
            else -> (target as CallSummaryActivity).onBottomInsetsChanged(volume, v, insets)
        }
    }
}
