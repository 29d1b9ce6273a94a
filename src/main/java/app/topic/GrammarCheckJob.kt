package app.topic

import com.lorrizo.request.data.CorrectionResult
import com.lorrizo.request.data.GrammarCheckV2
import com.lorrizo.voca.model.network.AppGraph
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Grammar check of the last rounds (volce/suggestion/v2), run in a coroutine context of the
 * caller's choice. Kind 0 is the only kind; a missing result throws, so callers see a failure.
 * [completion] is where the compiled form passed its continuation; it is not used.
 */
class GrammarCheckJob(
    private val grammar: GrammarCheckV2,
    @Suppress("unused") private val completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> CorrectionResult {
    override suspend fun invoke(scope: CoroutineScope): CorrectionResult =
        checkNotNull(AppGraph.api.checkGrammar(grammar).data) { "grammar check $kind returned no data" }
}
