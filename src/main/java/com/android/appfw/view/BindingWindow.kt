/*
 * Popup window that inflates its binding and hands the root to initRootView. It then sets a
 * transparent background, focus and a size, all within the constructor.
 */
package com.android.appfw.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

abstract class BindingWindow<VB : ViewDataBinding> : PopupWindow {
    val context: Context
    val binding: VB

    constructor(context: Context) : super(context) {
        this.context = context
        // getLayoutId, initRootView and the size getters run during base construction, so they
        // must not rely on subclass properties.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), getLayoutId(), null, false)
        val rootView: View = binding.root
        setContentView(rootView)
        initRootView(rootView)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isFocusable = true
        setWindowSize(getWinWidth(), getWinHeight())
    }

    @LayoutRes
    abstract fun getLayoutId(): Int
    abstract fun getWinWidth(): Int
    abstract fun getWinHeight(): Int
    abstract fun initRootView(rootView: View?)

    private fun setWindowSize(width: Int, height: Int) {
        // Only positive sizes apply, so returning MATCH_PARENT (-1) leaves the PopupWindow's own
        // size unchanged.
        if (width > 0) setWidth(width)
        if (height > 0) setHeight(height)
    }
}
