/*
 * Supplies the view model for RegisterActivity, with onCreate left as an empty hook.
 */
package com.lorrizo.voca.module.register

import android.app.Application
import com.android.appfw.sample.SimpleBaseVM

/** 注册页 ViewModel。 */
class RegisterVM(application: Application) : SimpleBaseVM(application) {

    override fun onCreate() {}
}
