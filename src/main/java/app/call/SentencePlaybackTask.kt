/*
 * Plays one pronunciation target and discards the result if a newer playback has begun in the
 * meantime. It gets a playable location in one of two ways. Either fetched audio bytes are written
 * to a cached WAV through the kind 0 worker on the IO dispatcher, or a TTS URL is requested for
 * the target's text. The location is then handed to TtsApiPlayer with a PronunciationCallback.
 * Cancellation is rethrown; other errors are reported to the session only when this task's
 * generation is still current.
 */
package app.call

import com.lorrizo.voca.model.manager.TtsApiPlayer
import com.lorrizo.voca.model.pronunciation.CallPronunciationService
import com.lorrizo.voca.model.pronunciation.SentencePronunciationState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Coroutine body for playing a sentence or word-pill target.
 */
internal class SentencePlaybackTask(
    val target: PronTargetKey,
    val state: SentencePronunciationState,
    val session: PracticeSession,
    val generation: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val audioUrl = when (target.kind.ordinal) {
                0 -> {
                    val bytes = when (target) {
                        is PronTargetKey.Sentence -> {
                            CallPronunciationService.sentenceAudio(state)
                        }

                        is WordPillKey -> {
                            CallPronunciationService.wordAudio(state, target.weekIndex)
                        }

                        else -> throw NoWhenBranchMatchedException()
                    }
                    withContext(Dispatchers.IO) {
                        // The worker returns the cached file's absolute path, which is then used
                        // as the URL to play.
                        PronunciationWorker(session, bytes, 0).invoke(this)
                    } as String
                }

                1 -> {
                    val text = session.ttsTextFor(state, target)
                    withContext(Dispatchers.IO) {
                        // A null URL becomes an IllegalStateException, which the catch below
                        // reports like any other failure.
                        TtsUrlTask(1, text).invoke(this)
                    } as String? ?: throw IllegalStateException("tts url empty")
                }

                else -> throw NoWhenBranchMatchedException()
            }
            playUrl(audioUrl)
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: Exception) {
            // A failure from a superseded playback is dropped silently.
            if (generation == session.playGeneration) {
                session.onAudioError(e.message)
            }
        }
    }

    private fun playUrl(url: String) {
        // Checked again here because a newer playback may have started while the IO step ran.
        if (generation != session.playGeneration) return
        TtsApiPlayer.playUrl(
            url,
            PronunciationCallback(generation, session, target, state),
        )
    }
}
