/*
 * Dialog that inflates its binding in the constructor. On each onStart it runs the subclass's init
 * and then applies the window size. A size is applied only when it is positive.
 */
package com.android.appfw.view

import android.app.Dialog
import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.android.appfw.R

abstract class BindingDialog<VB : ViewDataBinding> : Dialog {

    lateinit var binding: VB

    @JvmOverloads
    @Suppress("UNCHECKED_CAST")
    constructor(context: Context, themeResId: Int = R.style.CustomDialog) : super(context, themeResId) {
        // getLayoutId runs during base construction, before subclass properties are set, so it
        // must return a value that does not depend on them.
        binding = DataBindingUtil.inflate(layoutInflater, getLayoutId(), null, false)
        setContentView(binding.root)

    }

    open fun getWinWidth(): Int {
        return WindowManager.LayoutParams.MATCH_PARENT
    }

    open fun getWinHeight(): Int {
        return WindowManager.LayoutParams.MATCH_PARENT
    }

    /**
     * Returns null when the dialog has no window or window manager.
     */
    fun getDisplayMetrics(): DisplayMetrics? {
        val win = window ?: return null
        val wm = win.windowManager ?: return null
        return DisplayMetrics().also {
            wm.defaultDisplay?.getMetrics(it)
        }
    }

    abstract fun getLayoutId(): Int

    abstract fun init()

    override fun onStart() {
        super.onStart()
        init()
        setWinSize(getWinWidth(), getWinHeight())
    }


    fun setWinSize(width: Int, height: Int) {
        val win = window ?: return
        val params = win.attributes
        // MATCH_PARENT is -1, so the default sizes fail this check and the window keeps its
        // current width and height.
        if (width > 0)
            params.width = width

        if (height > 0)
            params.height = height
        win.attributes = params
    }

}
