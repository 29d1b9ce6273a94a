/*
 * Collects call events only while the activity is at least STARTED.
 */
package app.call2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.lorrizo.voca.module.call.CallActivity

suspend fun CallActivity.collectCallActivityLifecycle() {
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        collectCallEvents()
    }
}
