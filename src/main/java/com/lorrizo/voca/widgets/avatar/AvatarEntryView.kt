/*
 * Builds the avatar entry widget in code as a FrameLayout with three children stacked in add
 * order: a bottom-anchored rounded pill holding a centered style thumbnail, a circular avatar
 * image button anchored top-center, and a round numeric badge at the top end. Later children and
 * higher elevation draw above earlier ones, so the badge sits over the button and the button over
 * the pill. Clicks are forwarded to nullable callbacks that are read at click time, so they can be
 * assigned after construction, and badgeCount drives the badge's text and visibility.
 */
package com.lorrizo.voca.widgets.avatar

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.lorrizo.voca.cn.R

/**
 * 虚拟形象入口：底部为风格入口条（纯图：风格缩略图，h33、w80，无文字），上方为圆形虚拟形象按钮，右上角带角标。
 */
class AvatarEntryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val styleEntryButton: View
    private val avatarButton: ImageButton
    private val badgeView: TextView

    /** 角标计数; 大于 0 才显示. */
    var badgeCount: Int = 0
        set(value) {
            field = value
            // The text is updated for any value, including zero or negatives; only the visibility
            // line below hides the badge when the count is not positive.
            badgeView.text = value.toString()
            badgeView.visibility = if (value > 0) VISIBLE else GONE
        }

    /** 点击头像回调. */
    var onAvatarEntryClick: (() -> Unit)? = null

    var onStyleEntryClick: (() -> Unit)? = null

    init {
        // With clipping off, the elevation shadows of the children can draw past this layout's
        // bounds instead of being cut at its edges.
        clipChildren = false
        clipToPadding = false

        val styleH = dp(STYLE_ENTRY_HEIGHT_DP)
        val styleW = dp(STYLE_ENTRY_WIDTH_DP)
        val stylePill = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // A corner radius of half the height gives fully round ends: at 33dp and density 2.0
            // the height is 66px and the radius 33px.
            cornerRadius = styleH / 2f
            setColor(BADGE_SOLID)
        }
        val stylePillContainer = FrameLayout(context).apply {
            background = stylePill
            // The pill fills this view's full width, while its image keeps a fixed 80dp by 33dp
            // box centered inside it.
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, styleH).apply {
                gravity = Gravity.BOTTOM
            }
            isClickable = true
            elevation = dp(4).toFloat()
            // The callback is looked up when the click happens, so setting onStyleEntryClick after
            // init still takes effect.
            setOnClickListener { onStyleEntryClick?.invoke() }
        }
        val stylePillImage = ImageView(context).apply {
            setImageResource(R.mipmap.icon_avatar_style_entry)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            layoutParams = LayoutParams(styleW, styleH, Gravity.CENTER)
        }
        stylePillContainer.addView(stylePillImage)
        addView(stylePillContainer)
        styleEntryButton = stylePillContainer

        // Avatar button: 60dp, circular
        val buttonSize = dp(BUTTON_SIZE_DP)
        val roundBg = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(BADGE_SOLID)
        }
        val avatarImg = ImageButton(context).apply {
            background = roundBg
            setImageResource(R.mipmap.icon_avatar)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            adjustViewBounds = true
            val inner = dp(AVATAR_INNER_PADDING_DP)
            setPadding(inner, inner, inner, inner)
            // The button is pinned to the top and the pill to the bottom, so the two stack
            // vertically only when this view is taller than the button.
            layoutParams = LayoutParams(buttonSize, buttonSize, Gravity.TOP or Gravity.CENTER_HORIZONTAL)
            elevation = dp(6).toFloat()
            setOnClickListener { onAvatarEntryClick?.invoke() }
            clearColorFilter()
        }
        addView(avatarImg)
        avatarButton = avatarImg

        // Badge dot at top-right
        val badgeSize = dp(BADGE_SIZE_DP)
        val badgeBg = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(BADGE_BLUE)
        }
        val dot = TextView(context).apply {
            background = badgeBg
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            setTypeface(Typeface.DEFAULT_BOLD)
            includeFontPadding = false
            visibility = GONE
            elevation = dp(8).toFloat()
            // Top-end gravity puts the badge in the upper corner; rightMargin then insets it 8dp
            // from the right edge.
            layoutParams = LayoutParams(badgeSize, badgeSize).apply {
                gravity = Gravity.TOP or Gravity.END
                topMargin = 0
                rightMargin = dp(8)
            }
        }
        addView(dot)
        badgeView = dot
    }

    /**
     * Converts dp to pixels, rounding to nearest: 18dp at density 2.75 is 49.5, plus 0.5 gives
     * 50px.
     */
    private fun dp(value: Int): Int =
        (value * resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Float overload with the same round-to-nearest conversion.
     */
    private fun dp(value: Float): Int =
        (value * resources.displayMetrics.density + 0.5f).toInt()

    companion object {
        private const val BUTTON_SIZE_DP = 60
        private const val AVATAR_INNER_PADDING_DP = 6
        private const val BADGE_SIZE_DP = 18
        private const val STYLE_ENTRY_WIDTH_DP = 80
        private const val STYLE_ENTRY_HEIGHT_DP = 33
        private const val BADGE_BLUE = 0xFF2563EB.toInt() // 蓝色
        private const val BADGE_SOLID = 0xFFF3F3F3.toInt() // #f3f3f3
    }
}
