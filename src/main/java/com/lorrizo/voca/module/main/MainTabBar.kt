package com.lorrizo.voca.module.main

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The main screen's bottom bar: each child is one tab, in the order Home, Chat, Word, Progress,
 * Profile. A tap selects its tab and tells the listener; the selected child is marked selected.
 */
class MainTabBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private var onTabSelected: ((Int) -> Unit)? = null

    fun setOnTabSelected(listener: (Int) -> Unit) {
        onTabSelected = listener
    }

    /** Marks tab [index] selected; [notify] also passes it to the listener. */
    fun select(index: Int, notify: Boolean) {
        for (i in 0 until childCount) getChildAt(i).isSelected = i == index
        if (notify) onTabSelected?.invoke(index)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (i in 0 until childCount) getChildAt(i).setOnClickListener { select(i, true) }
        select(0, false)
    }
}
