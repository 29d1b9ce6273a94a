/*
 * Adapts upstream values before handing them to another collector: kind 0 maps a style to its
 * resolved background, kind 1 filters longs, and any other kind reduces a UiState to a
 * StyleSnapshot.
 */
package app.avatar

import app.avatar.call.StyleSnapshot
import app.avatar.call.UiState
import com.lorrizo.voca.model.avatar.AvatarBackground
import com.lorrizo.voca.model.avatar.AvatarStyle
import kotlinx.coroutines.flow.FlowCollector

/** Transforms or filters each value before forwarding it to [delegate]. */
internal class AvatarStyleFlowMapper(
    private val kind: Int,
    private val delegate: FlowCollector<Any?>,
) : FlowCollector<Any?> {
    /**
     * Each kind casts unchecked, so a mismatched flow type throws ClassCastException.
     */
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> delegate.emit(AvatarBackground.resolve((value as AvatarStyle).backgroundID))
            1 -> {
                // Only positive values are forwarded.
                val skippedInitialEmission = value as Long
                // Zero and negatives, e.g. 0L, are dropped.
                if (skippedInitialEmission > 0L) delegate.emit(value)
            }
            else -> delegate.emit(
                (value as UiState).let { state ->
                    StyleSnapshot(isReady = state.isReady, style = state.style, staticData = state.staticData)
                },
            )
        }
    }
}
