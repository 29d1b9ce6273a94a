/*
 * On every lifecycle start, launches StartupCoroutine case 0, running AppStartTasks.onAppStart, in
 * the supplied coroutine scope.
 */
package app.startup

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AppStartObserver(val scope: CoroutineScope) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        scope.launch(block = { StartupCoroutine(0).run() })
    }
}
