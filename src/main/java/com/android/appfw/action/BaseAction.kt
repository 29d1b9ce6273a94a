/*
 * Base for actions tied to a view. checkAndRun calls the subclass's run only when the view is
 * present and enable is true. Any exception from run is printed and turned into false.
 */
package com.android.appfw.action

import android.os.Handler
import android.os.Looper

import com.android.appfw.mvvm.IBaseView

abstract class BaseAction<V : IBaseView> {

    val baseView: V?

    var enable = true

    val mHandler = Handler(Looper.getMainLooper())

    constructor(baseView: V?) {
        this.baseView = baseView
    }


    abstract fun run(vararg param: Any?)


    /**
     * True when no arguments were passed at all.
     */
    fun checkParamsIsNull(vararg params: Any): Boolean {
        return params.isEmpty()
    }

    fun checkParamsNotNull(vararg params: Any): Boolean {
        return !checkParamsIsNull(*params)
    }


    /**
     * Returns true only when run finished without throwing.
     */
    fun checkAndRun(vararg params: Any?): Boolean {
        if (baseView == null)
            return false
        if (!enable)
            return false
        return try {
            run(*params)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }


    open fun release() {

    }
}
