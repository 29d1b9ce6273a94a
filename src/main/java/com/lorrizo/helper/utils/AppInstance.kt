/*
 * Holds the Application that VocaApp hands over at start, so code without a Context of its own can
 * reach one, and reads the app's version from the package manager.
 */
package com.lorrizo.helper.utils

import android.app.Application
import android.content.Context
import androidx.core.content.pm.PackageInfoCompat

object AppInstance {

    @Volatile
    private var app: Application? = null

    @JvmStatic
    fun init(application: Application) {
        app = application
    }

    /** Throws IllegalStateException before init. */
    @JvmStatic
    fun get(): Context = app ?: error("AppInstance not initialized. Call AppInstance.init(app) first.")

    @JvmStatic
    fun getVersionCode(): Long = PackageInfoCompat.getLongVersionCode(packageInfo())

    @JvmStatic
    fun getVersionName(): String = packageInfo().versionName.orEmpty()

    private fun packageInfo() = get().let { it.packageManager.getPackageInfo(it.packageName, 0) }
}
