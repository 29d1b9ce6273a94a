/*
 * Empty view model bound to the login layout; onCreate does nothing.
 */
package com.lorrizo.voca.module.register

import android.app.Application
import com.android.appfw.sample.SimpleBaseVM

class LoginVM(application: Application) : SimpleBaseVM(application) {
    override fun onCreate() {}
}
