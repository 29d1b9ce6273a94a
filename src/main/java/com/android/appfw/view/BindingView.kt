/*
 * FrameLayout that inflates its data-binding layout into itself at construction. Subclasses set up
 * views and attributes when initAfterInflate is called, which only forwards to initViewAndAttr.
 */
package com.android.appfw.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

abstract class BindingView<VB : ViewDataBinding> : FrameLayout {
    constructor(context: Context, layoutId: Int) : this(context, null, layoutId)

    constructor(context: Context, attrs: AttributeSet? = null, layoutId: Int) : super(context, attrs) {
        this.layoutId = layoutId
        // attachToParent is true, so the layout's root becomes a child of this FrameLayout.
        _binding = DataBindingUtil.inflate<VB>(LayoutInflater.from(context), layoutId, this@BindingView, true)
    }

    private val layoutId: Int

    val _binding: VB

    val binding: VB
        get() = _binding

    fun initAfterInflate(context: Context, attrs: AttributeSet?) {
        initViewAndAttr(context, attrs)
    }

    abstract fun initViewAndAttr(context: Context, attrs: AttributeSet?)
}
