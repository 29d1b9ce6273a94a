package com.lorrizo.voca.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.android.appfw.view.BindingView
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.ViewSubsGuideBinding

/**
 * Guide shown over the subscribe page: how the free trial works and the reminder before it ends.
 * Its button closes the guide.
 */
class SubsGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : BindingView<ViewSubsGuideBinding>(context, attrs, R.layout.view_subs_guide) {

    init {
        initAfterInflate(context, attrs)
    }

    override fun initViewAndAttr(context: Context, attrs: AttributeSet?) {
        _binding.btnGO.setOnClickListener { onGuideButtonClick(this, it) }
    }

    companion object {
        @JvmStatic
        fun onGuideButtonClick(view: SubsGuideView, v: View) {
            view.visibility = View.GONE
        }
    }
}
