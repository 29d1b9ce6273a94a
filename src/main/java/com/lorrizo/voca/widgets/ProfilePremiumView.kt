/*
 * Premium block for the profile screen, bound to view_profile_premium through BindingView. Its
 * init block calls initAfterInflate with the constructor's context and attributes, while its own
 * initViewAndAttr does nothing.
 */
package com.lorrizo.voca.widgets

import android.content.Context
import android.util.AttributeSet
import com.android.appfw.view.BindingView
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.ViewProfilePremiumBinding

/**
 * 个人界面 Premium 视图。
 */
class ProfilePremiumView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : BindingView<ViewProfilePremiumBinding>(context, attrs, R.layout.view_profile_premium) {

    init {
        initAfterInflate(context, attrs)
    }

    override fun initViewAndAttr(context: Context, attrs: AttributeSet?) {
        // 当前无需额外初始化逻辑
    }
}
