package app.prep

import com.chad.library.adapter.base.entity.MultiItemEntity

/** Phase of a prep card: idle, playing the phrase, recording the user, then passed or failed. */
enum class PlayState { IDLE, PLAYING, RECORDING, SUCCESS, FAILED }

/** The card's secondary audio: the example (the phrase again) or the user's own recording. */
enum class AuxKind { EXAMPLE, MINE }

/** Why a recording round ended. */
enum class FinishReason { ALL_MATCHED, TIMEOUT, SILENCE, RECORDER_FAILED }

/** A card button click, with the card's index. */
typealias PrepStateCallback = (Int) -> Unit

/** A click on the list's own controls: continue, or close when done. */
typealias PrepPhraseCallback = () -> Unit

/** A page of PrepCardAdapter; [itemType] picks its layout. */
abstract class PrepListItem(override val itemType: Int) : MultiItemEntity

/** The final page: how many phrases were practised. */
data class PrepDoneItem(val count: Int) : PrepListItem(1)
