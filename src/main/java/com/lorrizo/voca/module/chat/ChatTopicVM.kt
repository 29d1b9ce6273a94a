/*
 * View model used by the chat topic fragment; its onCreate hook does nothing.
 */
package com.lorrizo.voca.module.chat

import android.app.Application
import com.android.appfw.sample.SimpleBaseVM

class ChatTopicVM(application: Application) : SimpleBaseVM(application) {

    override fun onCreate() = Unit
}
