/*
 * Hands this activity's first intent and every later one to a MfrMessageNotifyClick handler
 * created with this activity.
 */
package com.lorrizo.voca.module.push

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import push.MfrMessageNotifyClick

internal class MfrMessageActivity : Activity() {
    private val clickHandler = MfrMessageNotifyClick(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        clickHandler.onCreate(this, intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent, so later getIntent calls return the newest one.
        setIntent(intent)
        clickHandler.onNewIntent(intent)
    }
}
