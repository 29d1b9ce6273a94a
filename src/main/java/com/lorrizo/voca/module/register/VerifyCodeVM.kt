/*
 * A view model with no setup work, because onCreate does nothing.
 */
package com.lorrizo.voca.module.register

import android.app.Application
import com.android.appfw.sample.SimpleBaseVM

/**
 * 验证码页 VM。
 */
class VerifyCodeVM(application: Application) : SimpleBaseVM(application) {

    override fun onCreate() = Unit
}
