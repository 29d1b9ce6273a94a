/*
 * Moves the guide pager forward one page per run, and on the last page shows the privacy consent
 * sheet instead.
 */
package com.lorrizo.voca.module.guide.action

import androidx.viewpager2.widget.ViewPager2
import com.android.appfw.action.BaseAction
import com.lorrizo.voca.databinding.ActivityGuideBinding
import com.lorrizo.voca.module.guide.GuideActivity

class ActionGoClick(baseView: GuideActivity) : BaseAction<GuideActivity>(baseView) {
    override fun run(vararg param: Any?) {
        val activity = baseView ?: return
        val view = activity.binding as ActivityGuideBinding
        val vP: ViewPager2 = view.viewPager2
        val currentIndex = vP.currentItem + 1
        // With no adapter the count is 0, so any click goes straight to the consent sheet.
        val itemCount = vP.adapter?.itemCount ?: 0
        if (currentIndex < itemCount) {
            vP.setCurrentItem(currentIndex, true)
        } else {
            activity.showPrivacyConsentSheet()
        }
    }
}
