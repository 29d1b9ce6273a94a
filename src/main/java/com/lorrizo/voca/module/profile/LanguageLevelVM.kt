/*
 * View model for the level screen; its onCreate hook does nothing.
 */
package com.lorrizo.voca.module.profile

import android.app.Application
import com.android.appfw.sample.SimpleBaseVM

class LanguageLevelVM(application: Application) : SimpleBaseVM(application) {

    override fun onCreate() {}
}
