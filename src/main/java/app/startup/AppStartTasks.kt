package app.startup

import com.lorrizo.voca.model.collect.WordCollectMigrator

/** Work run each time the app comes to the foreground (AppStartObserver, StartupCoroutine case 0). */
object AppStartTasks {
    /** Uploads locally kept word collections once per user; the migrator throttles repeat calls. */
    suspend fun onAppStart() {
        WordCollectMigrator.migrateIfNeeded()
    }
}
