/*
 * View model bound to CallEnum actions; its onCreate does nothing with the saved state bundle.
 */
package com.lorrizo.voca.module.call

import android.app.Application
import android.os.Bundle
import com.android.appfw.BaseVM
import com.lorrizo.voca.module.call.action.CallEnum

class CallStartVM(application: Application) : BaseVM<CallEnum>(application) {
    override fun onCreate(savedInstanceState: Bundle?) {
    }
}
