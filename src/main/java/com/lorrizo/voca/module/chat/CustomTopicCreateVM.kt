/*
 * Empty view model for the create screen; onCreate does nothing.
 */
package com.lorrizo.voca.module.chat

import android.app.Application

import com.android.appfw.sample.SimpleBaseVM

class CustomTopicCreateVM(application: Application) : SimpleBaseVM(application) {

    override fun onCreate() {}
}
