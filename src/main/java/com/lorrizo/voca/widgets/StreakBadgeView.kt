/*
 * Streak pill for the tab headers: today's streak count from progress/get_today_streak on a
 * rounded background, orange once today counts towards the streak and grey before that. It shows
 * 0 until loadStreak has an answer; a failed request leaves the last value.
 */
package com.lorrizo.voca.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.model.network.AppGraph
import kotlinx.coroutines.launch

class StreakBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    private val pill = GradientDrawable().apply { cornerRadius = 100 * resources.displayMetrics.density }

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        val pad = (10 * resources.displayMetrics.density).toInt()
        setPadding(pad, paddingTop, pad, paddingBottom)
        background = pill
        render(0, false)
    }

    fun loadStreak(owner: LifecycleOwner) {
        owner.lifecycleScope.launch {
            runCatching { AppGraph.api.getTodayStreak() }
                .onSuccess { resp -> resp.data?.takeIf { resp.result == 0 }?.let { render(it.active, it.isStreak) } }
                .onFailure { Logger.w("StreakBadgeView", "get_today_streak failed: ${it.message}") }
        }
    }

    private fun render(days: Int, litToday: Boolean) {
        text = days.toString()
        pill.setColor(if (litToday) 0xFFFF8A00.toInt() else 0xFF4A4650.toInt())
    }
}
