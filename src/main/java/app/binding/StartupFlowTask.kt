/*
 * Runs full app initialization only when a stored flag shows prior consent, guidance or login.
 */
package app.binding

import com.lorrizo.helper.db.DbStore
import com.lorrizo.voca.VocaApp
import com.lorrizo.voca.model.manager.ReportManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object StartupFlowTask {
    suspend fun run(app: VocaApp) {
        val hasLoginState = DbStore.getBoolean("privacy_agreed") ||
            DbStore.getBoolean("is_guided") ||
            DbStore.getBoolean("is_logged_in")
        // With all three flags false, nothing below runs, so the managers stay uninitialized.
        if (!hasLoginState) return
        ReportManager.instance.prewarmChannel(app)
        withContext(Dispatchers.Main) { AppInitTask.run(app) }
    }
}
