/*
 * View model for the home screen; its onCreate does nothing.
 */
package com.lorrizo.voca.module.home

import android.app.Application
import com.android.appfw.sample.SimpleBaseVM

/**
 * 首页 VM。
 */
class HomeVM(application: Application) : SimpleBaseVM(application) {

    override fun onCreate() {
    }

}
