/*
 * Empty ViewModel used only as the layout's binding variable; its onCreate does nothing.
 */
package com.lorrizo.voca.module.subscribe

import android.app.Application
import com.android.appfw.sample.SimpleBaseVM

/**
 * 自动续费管理页 ViewModel，供布局绑定使用；状态数据由 Activity 拉取并填充布局。
 */
class AutoRenewVM(application: Application) : SimpleBaseVM(application) {
    override fun onCreate() = Unit
}
