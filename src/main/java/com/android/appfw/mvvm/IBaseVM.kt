/*
 * The callbacks that a screen forwards to its view model, and the toasts a view model can show.
 */
package com.android.appfw.mvvm

import android.content.Intent
import android.os.Bundle

interface IBaseVM {

    fun onCreate(savedInstanceState: Bundle?)

    fun onStart()

    fun onResume()

    fun onPause()

    fun onStop()

    fun onDestroy()

    fun onRestart()

    fun onNewIntent(intent: Intent?)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String?>, grantResults: IntArray)

    fun showToast(resId: Int)

    fun showToast(message: String?)
}
