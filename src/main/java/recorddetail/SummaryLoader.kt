/*
 * Fetches the pronunciation result for one record on the application scope and publishes it as a
 * read-only StateFlow that goes from idle to ready or failed. load refuses to overlap fetches and
 * skips repeat loads once a result has arrived, unless the call is forced. While a fetch runs, the
 * loader is listed by id in a shared map.
 */
package recorddetail

import com.lorrizo.voca.VocaApp
import com.lorrizo.voca.model.pronunciation.PronunciationRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

class SummaryLoader(
    private val requestId: Int,
    private val recordId: String?,
) {
    private val scope = VocaApp.instance.appScope
    private val _state = MutableStateFlow<PronunciationState>(IdleState)
    val state: StateFlow<PronunciationState> = _state

    @Volatile
    private var loading = false
    private var loaded = false

    fun load(force: Boolean) {
        // For example, load(false) after a ready result returns at once, while load(true) fetches
        // again; any call made during a fetch is dropped.
        if (loading || (!force && loaded)) return
        loading = true
        _state.value = IdleState
        if (requestId > 0 && recordId != null) {
            activeLoaders[requestId] = this
        }
        scope.launch {
            try {
                // A failed fetch shows the failed state and leaves loaded false, so a retry reloads.
                _state.value = runCatching {
                    PronunciationReadyState(PronunciationRepository.fetchResult(requestId, recordId))
                }.getOrElse { if (it is CancellationException) throw it else FailedState }
                // A forced reload that fails also resets loaded to false.
                loaded = _state.value is PronunciationReadyState
            } finally {
                loading = false
                if (requestId > 0 && recordId != null) {
                    activeLoaders.remove(requestId)
                }
            }
        }
    }

    companion object {
        /** Loads still running, by active log id, so a reopened detail page follows them. */
        val activeLoaders = ConcurrentHashMap<Int, SummaryLoader>()
    }
}
