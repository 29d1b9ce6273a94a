package app.prep

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import com.lorrizo.voca.module.prep.PrepPhraseActivity

class PrepPhraseLifecycleJob(private val activity: PrepPhraseActivity) {
    /**
     * The block restarts on each STARTED and is cancelled on STOP; run returns once destroyed.
     */
    suspend fun run() = activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // One collector each for cards, done, shadowing and toasts.
        for (kind in 0..3) launch { PrepPhraseCollectJob(kind, activity).run() }
    }
}
