/*
 * Collects setup events only while the activity is started, cancelling on stop and restarting on
 * each start.
 */
package app.customcall

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import com.lorrizo.voca.module.home.custom.CustomCallSetupActivity

internal suspend fun CustomCallSetupActivity.collectEventsOnStart() {
    repeatOnLifecycle(Lifecycle.State.STARTED) { collectSetupFlow(KIND_EVENTS) }
}
