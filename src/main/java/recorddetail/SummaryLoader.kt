package recorddetail

import com.lorrizo.voca.VocaApp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

class SummaryLoader(
    private val requestId: Int,
    private val recordId: String?,
) {
    private val scope = VocaApp.instance.appScope
    private val _state = MutableStateFlow<VocabState>(IdleState)
    val state: StateFlow<VocabState> = _state

    @Volatile
    private var loading = false
    private var loaded = false

    /**
     * Ignored while a load runs, and after a success unless forced. A failed fetch leaves loaded
     * false, so the next call retries.
     */
    fun load(force: Boolean) {
        if (loading || (!force && loaded)) return
        loading = true
        // IdleState is published first so collectors show the loading message.
        _state.value = IdleState
        if (requestId > 0 && recordId != null) {
            // Only registered for a positive id with a record id, and removed in finally whatever
            // the outcome.
            loaders[requestId] = this
        }
        scope.launch {
            try {
                _state.value = PronunciationRepository.fetch(requestId, recordId)
                loaded = true
            } finally {
                loading = false
                if (requestId > 0 && recordId != null) {
                    loaders.remove(requestId)
                }
            }
        }
    }

    companion object {
        private val loaders = ConcurrentHashMap<Int, SummaryLoader>()
    }
}
