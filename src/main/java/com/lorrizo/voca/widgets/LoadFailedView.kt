/*
 * Placeholder shown when loading fails. Its content comes entirely from the view_load_failed
 * layout bound through BindingView, and this class adds no logic or attributes.
 */
package com.lorrizo.voca.widgets

import android.content.Context
import android.util.AttributeSet
import com.android.appfw.view.BindingView
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.ViewLoadFailedBinding

/**
 * 加载失败占位视图。
 */
class LoadFailedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : BindingView<ViewLoadFailedBinding>(context, attrs, R.layout.view_load_failed) {

    override fun initViewAndAttr(context: Context, attrs: AttributeSet?) {
        // 当前无需初始化逻辑
    }
}
