/*
 * Call summary view model on BaseVM typed by CallSummaryEnum; its onCreate ignores the saved state
 * and does no setup.
 */
package com.lorrizo.voca.module.call.summary

import android.app.Application
import android.os.Bundle
import com.android.appfw.BaseVM
import com.lorrizo.voca.module.call.summary.action.CallSummaryEnum

class CallSummaryVM(application: Application) : BaseVM<CallSummaryEnum>(application){
    override fun onCreate(savedInstanceState: Bundle?) {
    }
}
