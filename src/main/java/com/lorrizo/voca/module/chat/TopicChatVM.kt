/*
 * View model for the topic chat screen, and its onCreate does nothing.
 */
package com.lorrizo.voca.module.chat

import android.app.Application
import com.android.appfw.sample.SimpleBaseVM

class TopicChatVM(application: Application) : SimpleBaseVM(application) {
    override fun onCreate() {
    }
}
