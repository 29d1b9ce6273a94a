/*
 * Logs each process start and stop as info messages once registered as an observer on a lifecycle.
 */
package app.binding

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.lorrizo.helper.utils.Logger

class LifecycleLogger : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        Logger.i("onStart")
    }
    override fun onStop(owner: LifecycleOwner) {
        Logger.i("onStop")
    }
}
