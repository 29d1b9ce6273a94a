/*
 * Fetches a text-to-speech audio URL for one pronunciation word on the IO dispatcher and passes it
 * to TtsApiPlayer for playback. Its requestGeneration is checked against the presenter's current
 * playbackGeneration before playing and again before reporting an error. A request that a newer
 * one has replaced therefore neither plays nor reports anything.
 */
package recorddetail

import com.lorrizo.voca.model.manager.TtsApiPlayer
import com.lorrizo.voca.model.pronunciation.PronunciationWord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.pronunciation.playback.PronunciationPlayback
import practice.PracticeFragment
import java.util.concurrent.CancellationException

class PronunciationPlaybackCoroutine(
    private val mode: PronunciationTarget,
    private val requestGeneration: Int,
    private val presenter: PronunciationPlayback,
    private val word: PronunciationWord,
    private val pronunciationApiTtsParams: Int,
) {
    suspend fun run() {
        try {
            val url = when (mode) {
                PronunciationTarget.USER -> withContext(Dispatchers.IO) {
                    presenter.loadBackTtsUrl(word, requestGeneration)
                }

                PronunciationTarget.STANDARD -> withContext(Dispatchers.IO) {
                    presenter.loadFrontTtsUrl(word)
                } ?: throw IllegalStateException("tts url empty")
            }
            // A newer request has started, so this result is dropped silently. A null USER URL is
            // only rejected after this check.
            if (requestGeneration != presenter.playbackGeneration) return
            TtsApiPlayer.playUrl(
                url ?: throw IllegalStateException("user audio unavailable"),
                PracticeFragment(
                    requestGeneration,
                    presenter,
                    pronunciationApiTtsParams,
                    mode,
                )
            )
        } catch (error: CancellationException) {
            // Cancellation is rethrown so the coroutine ends normally and is not reported as a
            // playback error.
            throw error
        } catch (error: Exception) {
            if (requestGeneration == presenter.playbackGeneration) {
                presenter.reportError(error.message)
            }
        }
    }

}
