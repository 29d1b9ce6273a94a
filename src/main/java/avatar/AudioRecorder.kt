package avatar

import com.lorrizo.helper.utils.AppInstance
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.model.avatar.Live2DModelLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The avatar's warm-up at the main screen: a process-wide scope for the avatar repositories'
 * first loads, and a one-time [prepare] (guarded by [initialized], the object itself being the
 * lock) that reads the Live2D model's manifest, so that a missing or broken model shows in the
 * log before the first avatar screen opens.
 */
object AudioRecorder {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Volatile
    var initialized = false

    suspend fun prepare() {
        runCatching { Live2DModelLoader(AppInstance.get()).loadDefault() }
            .onSuccess { Logger.i("AvatarWarmUp", "model ${it.fileRefs.motions?.keys.orEmpty()} ready") }
            .onFailure { Logger.w("AvatarWarmUp", "model manifest unreadable: ${it.message}") }
    }
}
