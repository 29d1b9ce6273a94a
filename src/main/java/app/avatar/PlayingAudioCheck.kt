package app.avatar

import app.avatar.call.BubbleState
import com.lorrizo.voca.model.avatar.AvatarStyle
import com.lorrizo.voca.model.avatar.AvatarUiState
import com.lorrizo.voca.model.vo.ChatMessage

/**
 * Flow-combining transforms: kind 0 pairs the avatar UI state with the working style,
 * kind 1 pairs a string with a [BubbleState], any other kind reports whether the message
 * with the given id is currently playing audio.
 */
internal class PlayingAudioCheck(private val kind: Int) {
    /**
     * A null id, or no message with that id, yields false rather than null. Kinds 0 and 1 throw
     * ClassCastException if given other types.
     */
    operator fun invoke(first: Any?, second: Any?): Any? = when (kind) {
        0 -> Pair(first as AvatarUiState, second as AvatarStyle)
        1 -> Pair(first as String, second as BubbleState)
        else -> (first as String?)?.let { id -> (second as List<ChatMessage>).find { it.id == id }?.isPlayingAudio == true } ?: false
    }
}
