/*
 * View model whose onCreate hook does nothing.
 */
package com.lorrizo.voca.module.chat

import android.app.Application
import com.android.appfw.sample.SimpleBaseVM

class ChatVM(application: Application) : SimpleBaseVM(application) {

    override fun onCreate() = Unit
}
