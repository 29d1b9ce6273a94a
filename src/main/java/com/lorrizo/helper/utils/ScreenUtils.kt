/*
 * Screen helpers: a transparent status bar with the content laid out behind it, and the screen
 * width in pixels.
 */
package com.lorrizo.helper.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View

object ScreenUtils {

    @JvmStatic
    @Suppress("DEPRECATION")
    fun setImmersiveStatusBar(activity: Activity) {
        val window = activity.window
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
