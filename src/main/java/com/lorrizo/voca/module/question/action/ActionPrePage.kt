/*
 * Moves the question pager back one page when run; on page 0 the target is -1 and nothing happens.
 */
package com.lorrizo.voca.module.question.action

import com.android.appfw.action.BaseAction
import com.android.appfw.mvvm.IBaseView
import com.lorrizo.voca.module.question.QuestionActivity

internal class ActionPrePage(baseView: IBaseView) : BaseAction<QuestionActivity>(baseView as QuestionActivity) {

    override fun run(vararg param: Any?) {
        // Returns early when the activity or its binding is gone.
        val viewPager2 = baseView?.binding?.viewPager2 ?: return
        val prevItem = viewPager2.currentItem - 1
        if (prevItem >= 0) {
            baseView?.binding?.viewPager2?.setCurrentItem(prevItem)
        }
    }
}
