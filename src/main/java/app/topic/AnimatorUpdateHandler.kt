package app.topic

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.avatar.call.ScrollbarDecoration
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.search.SearchBar
import com.lorrizo.voca.module.chat.TopicChatActivity

/**
 * 动画更新回调处理器
 * 统一处理各种动画更新逻辑
 * 
 * @property kind 动画类型标识：
 *                0=TopicChatActivity颜色过渡，1=AppBarLayout背景更新，2=搜索视图裁剪，
 *                3=滚动条透明度，其他=进度指示器重绘
 * @property first 第一个参数，具体类型根据kind变化
 * @property second 第二个参数，具体类型根据kind变化
 */
class AnimatorUpdateHandler(
    val kind: Int, // 0=color transition, 1=appbar background, 2=search view clip
                   // 3=scrollbar alpha, other=progress redraw
    val first: Any,
    val second: Any,
) : ValueAnimator.AnimatorUpdateListener {
    
    /**
     * 处理动画更新事件
     * 根据不同的kind执行相应的动画更新逻辑
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // first and second are cast without checks for each kind; a pair of the wrong types throws
        // ClassCastException on the first frame.
        when (kind) {
            0 -> TopicChatActivity.taskFlashFrame(
                first as ArgbEvaluator,
                second as View,
                animation
            )
            
            1 -> {
                val abl = first as AppBarLayout
                val drawable = second as a6.k_2
                // The animator must produce Float values for this kind.
                val value = animation.animatedValue as Float
                
                AppBarLayout.B  // 读取AppBarLayout静态字段
                drawable.q(value)
                
                // 状态栏前景为同类型drawable时同步更新
                (abl.x as? a6.k_2)?.q(value)
                
                // 该集合中的元素无法转换为所需类型，非空时直接抛出
                val iterator = abl.r.iterator()
                if (iterator.hasNext()) {
                    iterator.next()
                    throw ClassCastException()
                }
                // 按进度混合搜索栏的背景颜色
                for (listener in abl.s as LinkedHashSet<com.google.android.material.search.a_2>) {
                    // fraction is value divided by abl.z, e.g. 25f / 100f = 0.25; a zero z gives
                    // Infinity or NaN instead of throwing.
                    val fraction = value / abl.z
                    val searchBar: SearchBar = listener.a
                    val tint = searchBar.i0
                    // Search bars without a tint are skipped.
                    if (tint != null) {
                        val color = la.c0_2.v(fraction, searchBar.g0, tint.defaultColor)
                        searchBar.u0.r(ColorStateList.valueOf(color))
                    }
                }
            }

            2 -> {
                // 搜索视图动画，更新裁剪矩形
                val helper = first as com.google.android.material.search.n_2
                val rect = second as Rect
                // Only the right edge follows the animation; the other edges keep what the shared
                // Rect already holds, and the same Rect is reused on every frame.
                val animatedValue = animation.animatedValue as Int
                rect.right = animatedValue
                helper.j.setClipBounds(rect)
            }
            
            3 -> {
                // 滚动条淡入淡出动画，更新透明度并刷新
                val scrollbarDecoration = first as ScrollbarDecoration
                val view = second as RecyclerView
                val value = animation.animatedValue as Float
                scrollbarDecoration.thumbAlpha = value
                // The RecyclerView is invalidated after each alpha change so the decoration is
                // drawn again with the new value.
                view.invalidate()  // 触发重绘
            }
            
            else -> {
                // 进度指示器动画，按需重绘drawable
                val k2Drawable = first as w5.k_2
                val progressDrawable = second as w5.e_2
                // Redraws only when all three checks pass; m of 0 or a hidden drawable skips the
                // redraw.
                if (progressDrawable.b(true) && progressDrawable.m != 0 && k2Drawable.isVisible()) {
                    k2Drawable.invalidateSelf()  // 重绘drawable
                }
            }
        }
    }
}
