/*
 * Runs one-time app setup: initializes the crash and report managers, then registers a process
 * lifecycle logger once the main thread is idle.
 */
package app.binding

import androidx.lifecycle.ProcessLifecycleOwner

import com.lorrizo.voca.VocaApp
import com.lorrizo.voca.model.manager.BuglyManager
import com.lorrizo.voca.model.manager.ReportManager

object AppInitTask {
    fun run(app: VocaApp) {
        BuglyManager.init(app)
        ReportManager.instance.init(app)
        // Observers must be added on the main thread
        app.runOnMainWhenIdle {
            ProcessLifecycleOwner.get().lifecycle.addObserver(LifecycleLogger())
        }
    }
}
