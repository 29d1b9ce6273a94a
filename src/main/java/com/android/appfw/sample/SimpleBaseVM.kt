/*
 * Base view model whose onCreate, onResume and onDestroy are called from the base activity and
 * fragment.
 */
package com.android.appfw.sample

import android.app.Application

import androidx.lifecycle.AndroidViewModel

abstract class SimpleBaseVM(application: Application) : AndroidViewModel(application) {

    abstract fun onCreate()

    open fun onDestroy() {
    }

    open fun onResume() {
    }

}
