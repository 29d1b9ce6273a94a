/*
 * Moves the question pager forward one page when run, and does nothing on the last page or when no
 * binding exists.
 */
package com.lorrizo.voca.module.question.action

import com.android.appfw.action.BaseAction
import com.android.appfw.mvvm.IBaseView
import com.lorrizo.voca.module.question.QuestionActivity

internal class ActionNextPage(baseView: IBaseView) : BaseAction<QuestionActivity>(baseView as QuestionActivity) {

    override fun run(vararg param: Any?) {
        val viewPager2 = baseView?.binding?.viewPager2 ?: return
        val nexItem = viewPager2.currentItem + 1
        // A missing adapter counts as zero items, so the pager stays put.
        if (nexItem < (baseView?.binding?.viewPager2?.adapter?.itemCount ?: 0)) {
            baseView?.binding?.viewPager2?.setCurrentItem(nexItem)
        }
    }
}
