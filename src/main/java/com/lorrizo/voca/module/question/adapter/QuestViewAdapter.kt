/*
 * Data binding adapter that passes the listener from the bindQuestResultOnAllDone attribute,
 * possibly null, to the progress view's all-done callback.
 */
package com.lorrizo.voca.module.question.adapter

import androidx.databinding.BindingAdapter
import com.lorrizo.voca.widgets.QuestProgressView

object QuestViewAdapter {
    @JvmStatic
    @BindingAdapter("bindQuestResultOnAllDone")
    fun bindQuestResultOnAllDone(view: QuestProgressView, listener: QuestProgressView.OnAllDoneListener?) {
        view.setOnAllDoneListener(listener)
    }
}
