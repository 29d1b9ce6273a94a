package app.prep

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.call.PronunciationWorker
import com.lorrizo.voca.module.prep.PrepPhraseActivity

class PrepPhraseLifecycleJob(private val activity: PrepPhraseActivity) {
    /**
     * The block restarts on each STARTED and is cancelled on STOP; run returns once destroyed.
     */
    suspend fun run() = activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
        PronunciationWorker(activity, kind = 5).run()
    }
}
