package practice

import app.pronunciation.playback.PronunciationPlayback
import com.lorrizo.voca.model.manager.TtsApiPlayer
import recorddetail.PlayState
import recorddetail.PlaybackStatus
import recorddetail.PronunciationTarget

/**
 * Player states of one pronunciation clip, turned into the row's play state; states of a
 * replaced request ([requestGeneration] no longer current) are dropped.
 */
class PracticeFragment(
    private val requestGeneration: Int,
    private val presenter: PronunciationPlayback,
    private val wordIndex: Int,
    private val target: PronunciationTarget,
) : (TtsApiPlayer.State) -> Unit {
    override fun invoke(state: TtsApiPlayer.State) {
        if (requestGeneration != presenter.playbackGeneration) return
        when (state) {
            TtsApiPlayer.State.LOADING -> presenter.setState(PlayState(wordIndex, target, PlaybackStatus.LOADING))
            TtsApiPlayer.State.PLAYING -> presenter.setState(PlayState(wordIndex, target, PlaybackStatus.PLAYING))
            TtsApiPlayer.State.IDLE -> presenter.setState(null)
            TtsApiPlayer.State.ERROR -> presenter.reportError("playback failed")
        }
    }
}
