/*
 * An empty view model for the language screen, whose onCreate does nothing.
 */
package com.lorrizo.voca.module.profile

import android.app.Application
import com.android.appfw.sample.SimpleBaseVM

class LearningLanguageVM(application: Application) : SimpleBaseVM(application) {

    override fun onCreate() {}
}
