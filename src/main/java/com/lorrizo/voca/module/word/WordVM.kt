/*
 * ViewModel for the word screen; its onCreate does nothing.
 */
package com.lorrizo.voca.module.word

import android.app.Application

import com.android.appfw.sample.SimpleBaseVM

class WordVM(application: Application) : SimpleBaseVM(application) {
    override fun onCreate() {
    }
}
