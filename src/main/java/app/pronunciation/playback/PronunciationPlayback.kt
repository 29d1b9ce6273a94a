package app.pronunciation.playback

import android.util.StateSet
import androidx.room.v_2
import androidx.room.z_2
import recorddetail.PlayState
import recorddetail.PlaybackStatus
import recorddetail.PronunciationPlaybackCoroutine
import recorddetail.PronunciationTarget
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.model.manager.TtsApiPlayer
import com.lorrizo.voca.model.pronunciation.PronunciationWord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.Serializable

// Serves either as a state-keyed entry table or as the pronunciation playback controller,
// depending on which constructor created it.
class PronunciationPlayback() {
	/**
	 * In table mode this counts entries. In playback mode it is bumped on every stop, new load and
	 * load failure, and the value captured at launch is handed to the coroutine.
	 */
	@JvmField var generation = 0
	@JvmField var pending: Any? = null
	@JvmField var keys: Serializable? = null
	@JvmField var values: Serializable? = null
	@JvmField var stateListener: Any? = null
	@JvmField var errorListener: Any? = null
	@JvmField var state: Any? = null
	@JvmField var job: Any? = null

	/**
	 * reset must come first: push casts keys and values to arrays and would fail on null.
	 */
	constructor(entry: PanelState) : this() {
		reset()
		push(StateSet.WILD_CARD, entry)
	}

	fun push(arrayKey: IntArray, spanStats: PanelState) {
		val size = generation
		// The first entry, or one with an empty key, also becomes the pending default.
		if (size == 0 || arrayKey.isEmpty()) {
			pending = spanStats
		}
		val currentKeys = keys as Array<IntArray?>
		if (size >= currentKeys.size) {
			// Grows in steps of 10, so the 11th entry raises capacity from 10 to 20.
			val targetSize = size + 10
			keys = currentKeys.copyOf(targetSize)
			values = (values as Array<PanelState?>).copyOf(targetSize)
		}
		(keys as Array<IntArray?>)[size] = arrayKey
		(values as Array<PanelState?>)[size] = spanStats
		generation++
	}

	fun reset() {
		pending = PanelState()
		keys = arrayOfNulls<IntArray>(10)
		values = arrayOfNulls<PanelState>(10)
	}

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
		if (current != null && current.requestId == cmd && current.target === target) {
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
		job = (pending as CoroutineScope).launch(
			block = PronunciationPlaybackCoroutine(target, gen, this, word, cmd, null))
	}

	fun setState(newState: PlayState?) {
		// The listener fires only on a real change.
		if (state as PlayState? == newState) return
		state = newState
		(stateListener as v_2).invoke(newState)
	}

	companion object {
		@JvmStatic
		fun onLoadFailed(playback: PronunciationPlayback, error: String?) {
			Logger.e("PronPlayback", "发音音频加载失败: $error")
			// Bumped so the failed load's generation no longer equals the current one.
			playback.generation++
			playback.setState(null)
			(playback.errorListener as z_2).invoke()
		}
	}
}
