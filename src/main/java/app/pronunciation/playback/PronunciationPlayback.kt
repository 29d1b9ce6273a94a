package app.pronunciation.playback

import recorddetail.PlayState
import recorddetail.PlaybackStatus
import recorddetail.PronunciationPlaybackCoroutine
import recorddetail.PronunciationTarget
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.model.manager.TtsApiPlayer
import com.lorrizo.voca.model.pronunciation.PronunciationRepository
import com.lorrizo.voca.model.pronunciation.PronunciationWord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File

/**
 * Plays the audio of a problem word of the pronunciation panel: the user's own clip or the
 * standard voice. One request at a time; every new load, stop and failure bumps [generation], and
 * results of an older request are dropped.
 */
class PronunciationPlayback(
	scope: CoroutineScope,
	val cacheDir: File,
	private val userAudioPath: String?,
	onStateChanged: (PlayState?) -> Unit,
	onError: () -> Unit,
) {
	@JvmField var generation = 0
	@JvmField var pending: Any? = scope
	@JvmField var stateListener: Any? = onStateChanged
	@JvmField var errorListener: Any? = onError
	@JvmField var state: Any? = null
	@JvmField var job: Any? = null

	val playbackGeneration: Int
		get() = generation

	/** Before the panel is drawn again: nothing plays any more. */
	fun reset() = stop()

	fun stop() {
		// When idle, returns without bumping generation or notifying the listener.
		if (state as PlayState? == null && job as Job? == null) return
		generation++
		(job as Job?)?.cancel(null)
		job = null
		TtsApiPlayer.stop()
		setState(null)
	}

	fun load(cmd: Int, target: PronunciationTarget, word: PronunciationWord) {
		// Tapping the item that is already active toggles playback off.
		val current = state as PlayState?
		if (current != null && current.wordIndex == cmd && current.kind === target) {
			stop()
			return
		}
		generation++
		(job as Job?)?.cancel(null)
		job = null
		TtsApiPlayer.stop()
		// Captured after the bump, so this load's value differs from every earlier one.
		val gen = generation
		setState(PlayState(cmd, target, PlaybackStatus.LOADING))
		// In playback mode, pending must hold a CoroutineScope.
		job = (pending as CoroutineScope).launch {
			PronunciationPlaybackCoroutine(target, gen, this@PronunciationPlayback, word, cmd).run()
		}
	}

	fun setState(newState: PlayState?) {
		// The listener fires only on a real change.
		if (state as PlayState? == newState) return
		state = newState
		@Suppress("UNCHECKED_CAST")
		(stateListener as (PlayState?) -> Unit).invoke(newState)
	}

	/** The user's clip of [word] as a WAV file, or the whole recording when the word has no clip. */
	suspend fun loadBackTtsUrl(word: PronunciationWord, requestGeneration: Int): String? {
		if (word.clip == null) return userAudioPath
		val file = File(cacheDir, "pron_record_play_$requestGeneration.wav")
		cacheDir.listFiles()?.forEach { if (it.name.startsWith("pron_record_play_") && it != file) it.delete() }
		file.writeBytes(PronunciationRepository.userAudio(word))
		return file.absolutePath
	}

	/** The standard voice of [word]. */
	suspend fun loadFrontTtsUrl(word: PronunciationWord): String? = TtsApiPlayer.loadUrl(word.word)

	fun reportError(error: String?) = onLoadFailed(this, error)

	companion object {
		@JvmStatic
		fun onLoadFailed(playback: PronunciationPlayback, error: String?) {
			Logger.e("PronPlayback", "发音音频加载失败: $error")
			// Bumped so the failed load's generation no longer equals the current one.
			playback.generation++
			playback.setState(null)
			@Suppress("UNCHECKED_CAST")
			(playback.errorListener as () -> Unit).invoke()
		}
	}
}
