/*
 * Chat custom view model on SimpleBaseVM; its onCreate does no setup.
 */
package com.lorrizo.voca.module.chat

import android.app.Application
import com.android.appfw.sample.SimpleBaseVM

class ChatCustomVM(application: Application) : SimpleBaseVM(application){
    override fun onCreate() {

    }

}
