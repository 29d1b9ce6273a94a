package com.lorrizo.voca.widgets

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.android.appfw.view.BindingView
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.ViewSubsItemBinding

/**
 * One plan on the subscribe page: name, price and an optional struck-through original price. The
 * selected plan is outlined (isSelected).
 */
class SubsItemButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : BindingView<ViewSubsItemBinding>(context, attrs, R.layout.view_subs_item) {

    init {
        initAfterInflate(context, attrs)
    }

    override fun initViewAndAttr(context: Context, attrs: AttributeSet?) {
        _binding.txtOriginalPrice.paintFlags = _binding.txtOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    /** A null price hides the line. */
    fun setOriginalPrice(price: String?) {
        _binding.txtOriginalPrice.text = price
        _binding.txtOriginalPrice.visibility = if (price == null) View.GONE else View.VISIBLE
    }
}
