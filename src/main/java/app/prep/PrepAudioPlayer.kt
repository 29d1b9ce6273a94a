package app.prep

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.module.prep.PrepPhraseVM

/** Told when a clip of PrepAudioPlayer ends; a failed clip ends like a finished one. */
interface PlaybackListener {
    fun onFinished()

    fun onPlaybackError() = onFinished()
}

/**
 * The one MediaPlayer of the prep screen. PrepPhraseVM.playAudio sets it up; the listeners below
 * act only while their player is still the current one.
 */
class PrepAudioPlayer {
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    @JvmField
    var listener: PlaybackListener? = null

    @JvmField
    var player: MediaPlayer? = null

    @JvmField
    var isPrepared = false

    /** Stops and frees the current player; the prepare timeout goes with it. */
    fun release() {
        handler.removeCallbacksAndMessages(null)
        val current = player ?: return
        player = null
        isPrepared = false
        runCatching {
            if (current.isPlaying) current.stop()
            current.release()
        }
    }

    /** The player did not get ready in time: it is dropped and its listener told. */
    fun onPrepareTimeout(timedOut: MediaPlayer) {
        if (player !== timedOut) return
        Logger.w("PrepAudioPlayer", "prepare timeout, give up")
        val pending = listener
        release()
        pending?.onPlaybackError()
    }
}

class PrepPreparedListener(
    private val audio: PrepAudioPlayer,
    private val timeout: Runnable,
    private val player: MediaPlayer,
    private val startMs: Int,
    private val listener: PlaybackListener,
) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer) {
        audio.handler.removeCallbacks(timeout)
        if (audio.player !== player || audio.listener !== listener) return
        audio.isPrepared = true
        if (startMs > 0) mp.seekTo(startMs)
        mp.start()
    }
}

class PrepCompletionListener(
    private val audio: PrepAudioPlayer,
    private val player: MediaPlayer,
    private val listener: PlaybackListener,
) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) {
        if (audio.player !== player) return
        audio.listener = null
        audio.release()
        listener.onFinished()
    }
}

/** The phrase of card [index] was heard: the user's turn to speak it, if the card is still active. */
class PhraseAudioListener(private val vm: PrepPhraseVM, private val index: Int) : PlaybackListener {
    override fun onFinished() {
        if (vm.activeIndex == index) vm.startRecording(index)
    }
}

/** The example or the user's recording of card [index] ended. */
class AuxPlaybackListener(
    private val vm: PrepPhraseVM,
    private val index: Int,
    private val kind: AuxKind,
) : PlaybackListener {
    override fun onFinished() {
        vm.clearAuxPlaying()
    }
}
