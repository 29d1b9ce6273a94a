/*
 * View model for the settings screen; its onCreate hook does nothing.
 */
package com.lorrizo.voca.module.conversation

import android.app.Application
import com.android.appfw.sample.SimpleBaseVM

class ConversationSettingVM(application: Application) : SimpleBaseVM(application) {


    override fun onCreate() {

    }
}
