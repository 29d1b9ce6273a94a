package app.call

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.sidesheet.SideSheetBehavior
import com.lorrizo.voca.module.call.summary.CallSummaryActivity

/**
 * 合用监听器：kind=0 时把导航栏高度加到 target 的底部 padding；其他 kind 转发给 [CallSummaryActivity]。
 * 作为 p0.p_2 回调时，对 target（[SideSheetBehavior]）调用 w(volume)。
 */
class InsetsListener(
    private val target: Any,
    private val volume: Int,
    private val kind: Int
) : p0.p_2, OnApplyWindowInsetsListener {
    override fun b(v: View): Boolean {
        (target as SideSheetBehavior<*>).w(volume)
        return true
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        return when (kind) {
            0 -> {
                // Padding is volume plus nav bar height, not added to the current padding, so
                // repeated dispatch does not accumulate; volume 16 and bar 48 give 64.
                val bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                (target as View).setPadding(
                    target.paddingLeft, target.paddingTop, target.paddingRight,
                    volume + bottom
                )
                // Insets are returned unconsumed so child views still receive them.
                insets
            }
            else -> CallSummaryActivity.onBottomInsetsChanged(target as CallSummaryActivity, volume, v, insets)
        }
    }
}
