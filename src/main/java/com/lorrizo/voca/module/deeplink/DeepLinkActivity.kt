/*
 * Logs the incoming deep-link URI and then opens the login screen with fetchRecord false, closing
 * itself afterwards. The URI is only logged and never used to choose where to go.
 */
package com.lorrizo.voca.module.deeplink

import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.module.register.LoginActivity
import kotlinx.coroutines.launch

class DeepLinkActivity : ComponentActivity() {

    companion object {
        private const val TAG = "DeepLinkActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data: Uri? = intent?.data
        Logger.i(TAG, "deeplink data=$data")

        // The coroutine is tied to this activity's lifecycle, so it is cancelled if the activity
        // is destroyed before it runs.
        lifecycleScope.launch {
            LoginActivity.start(this@DeepLinkActivity, fetchRecord = false)
            finish()
        }
    }
}
