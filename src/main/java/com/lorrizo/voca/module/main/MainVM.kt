/*
 * Main-screen view model typed by MainEnum; its onCreate hook does nothing here.
 */
package com.lorrizo.voca.module.main

import android.app.Application
import android.os.Bundle
import com.android.appfw.BaseVM
import com.lorrizo.voca.module.main.action.MainEnum

class MainVM(application: Application) : BaseVM<MainEnum>(application) {
    override fun onCreate(savedInstanceState: Bundle?) {
    }
}
