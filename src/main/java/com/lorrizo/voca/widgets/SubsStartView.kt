package com.lorrizo.voca.widgets

import android.content.Context
import android.util.AttributeSet
import com.android.appfw.view.BindingView
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.ViewSubsStartBinding

/**
 * Header of the subscribe page: what Pro unlocks, one checked line per feature.
 */
class SubsStartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : BindingView<ViewSubsStartBinding>(context, attrs, R.layout.view_subs_start) {

    override fun initViewAndAttr(context: Context, attrs: AttributeSet?) {
    }
}
