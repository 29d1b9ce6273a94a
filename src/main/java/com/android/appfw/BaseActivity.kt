/*
 * Base activity that records, for the whole process, that an activity was created without saved
 * state, that is, that the app went through a normal launch. SimpleBaseActivity reads the flag to
 * tell a restore after the process was killed from a recreation within a running app.
 */
package com.android.appfw

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            normalLaunchCompleted = true
        }
    }

    companion object {
        /** False in a new process until an activity is created without saved state. */
        @JvmStatic
        var normalLaunchCompleted = false
    }
}
