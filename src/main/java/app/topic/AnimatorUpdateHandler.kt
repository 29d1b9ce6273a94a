package app.topic

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.avatar.call.ScrollbarDecoration
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.shape.MaterialShapeDrawable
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
                // Lift-on-scroll of an app bar: the background and a status bar foreground of the
                // same kind follow the animated elevation. The animator must produce Float values.
                val abl = first as AppBarLayout
                val drawable = second as MaterialShapeDrawable
                val value = animation.animatedValue as Float
                drawable.elevation = value
                (abl.statusBarForeground as? MaterialShapeDrawable)?.elevation = value
            }

            2 -> {
                // 搜索视图动画，更新裁剪矩形
                val view = first as View
                val rect = second as Rect
                // Only the right edge follows the animation; the other edges keep what the shared
                // Rect already holds, and the same Rect is reused on every frame.
                val animatedValue = animation.animatedValue as Int
                rect.right = animatedValue
                view.clipBounds = rect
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
                val drawable = first as Drawable
                // A hidden drawable skips the redraw.
                if (drawable.isVisible) {
                    drawable.invalidateSelf()  // 重绘drawable
                }
            }
        }
    }
}
