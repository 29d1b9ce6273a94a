/*
 * Each time the fragment reaches STARTED, runs ProfileSettingsLoader kind 0 in a scope that is
 * cancelled when the fragment drops below STARTED.
 */
package profile.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.lorrizo.voca.module.profile.ProfileFragment

class ProfileLifecycleStarter(
    private val fragment: ProfileFragment,
) {
    suspend fun start() {
        fragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
            ProfileSettingsLoader(0, this, fragment).load()
        }
    }
}
