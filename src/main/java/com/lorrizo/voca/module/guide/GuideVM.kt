/*
 * Backs the guide layout. It exposes a version code string that is filled only when
 * Logger.modeDebug is set, and it forwards the go click as the GO_CLICK command.
 */
package com.lorrizo.voca.module.guide

import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.android.appfw.BaseVM
import com.lorrizo.helper.utils.AppInstance
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.module.guide.action.GuideEnum

class GuideVM(application: Application) : BaseVM<GuideEnum>(application) {
    val versionCode = MutableLiveData<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // When modeDebug is false an empty string is posted, so no version text appears.
        versionCode.value = if (Logger.modeDebug) AppInstance.getVersionCode().toString() else ""
    }

    fun onGoClick(v: View) {
        runCommand(GuideEnum.GO_CLICK)
    }
}
