/*
 * Immutable state of one practice phrase card: its tokens and joiner, playback phase, pause flag,
 * matched token indexes, collected flag, recording file and extra playback.
 */
package app.prep

import com.lorrizo.request.data.PhraseItemV2
import java.io.File
import text.phrase.PhraseToken

data class PrepCard(
    val index: Int,
    val item: PhraseItemV2,
    val tokens: List<PhraseToken>,
    val joiner: String,
    val phase: PlayState,
    val paused: Boolean,
    val matched: Set<Int>,
    val isCollected: Boolean,
    val recordingFile: File?,
    val auxPlaying: AuxKind?,
) {
    /**
     * A paused card counts as inactive even while in PLAYING or RECORDING.
     */
    val isActive: Boolean
        get() = !paused && (phase == PlayState.PLAYING || phase == PlayState.RECORDING)
    /**
     * SUCCESS and FAILED are the end states, so a finished card is never active.
     */
    val isFinished: Boolean
        get() = phase == PlayState.SUCCESS || phase == PlayState.FAILED
}
