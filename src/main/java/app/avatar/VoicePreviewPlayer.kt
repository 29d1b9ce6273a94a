package app.avatar

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.audiofx.LoudnessEnhancer
import android.util.Log
import java.io.File
import java.io.IOException

/**
 * Plays a short voice preview clip through [MediaPlayer].
 *
 * Local assets are copied to the cache dir and loaded as files.
 * Remote `http(s)://` URLs are prepared asynchronously.
 */
internal class VoicePreviewPlayer(private val context: Context) {

    private var player: MediaPlayer? = null

    private var loudnessEnhancer: LoudnessEnhancer? = null

    /** Fired on natural completion, playback error, or [stopPlayback]. */
    var onFinished: (() -> Unit)? = null

    /**
     * Plays [source] — either an asset path or an `http(s)://`
     * URL. Stops any in-progress clip first. [onFinished] fires if playback
     * can't even start (e.g. asset missing) so the caller doesn't wait forever.
     */
    fun play(source: String) {
        // notify is false here, so the replaced clip reports nothing. Only the new clip's outcome
        // fires onFinished.
        stopPlayback(notify = false)
        val isRemote = source.startsWith("http://", ignoreCase = true) || source.startsWith("https://", ignoreCase = true)
        val dataSourcePath = if (isRemote) {
            source
        } else {
            val cached = try {
                cacheAsset(source)
            } catch (e: Exception) {
                Log.w(TAG, "ensureCached failed: $source", e)
                onFinished?.invoke()
                return
            }
            Log.i(TAG, "playing path=${cached.absolutePath} size=${cached.length()}")
            cached.absolutePath
        }
        val mediaPlayer = MediaPlayer().apply {
            setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build(),
            )
            setOnCompletionListener { onFinished?.invoke() }
            setOnErrorListener { _, _, _ ->
                onFinished?.invoke()
                // Returning true marks the error handled, so the completion listener is not also
                // called and onFinished fires once.
                true
            }
        }
        try {
            mediaPlayer.setDataSource(dataSourcePath)
            if (isRemote) {
                // A remote clip starts only when async preparation finishes. A failure during
                // preparation reaches the error listener.
                mediaPlayer.setOnPreparedListener { it.start() }
                mediaPlayer.prepareAsync()
            } else {
                mediaPlayer.prepare()
                mediaPlayer.start()
            }
            Log.i(TAG, "MediaPlayer prepared source=$source isUrl=$isRemote")
            // This is stored only after setup succeeds, so a player that failed to start is never
            // kept.
            player = mediaPlayer
            // A failure to attach the enhancer does not stop playback; the clip plays without the
            // added gain.
            runCatching {
                loudnessEnhancer = LoudnessEnhancer(mediaPlayer.audioSessionId).apply {
                    setTargetGain(VOICE_PREVIEW_GAIN_MB)
                    setEnabled(true)
                }
            }.onFailure { throwable ->
                Log.w(TAG, "LoudnessEnhancer attach failed", throwable)
                loudnessEnhancer = null
            }
        } catch (e: Exception) {
            Log.w(TAG, "play failed: $source", e)
            // The failed player was never stored in player, so it is released here or it leaks.
            runCatching { mediaPlayer.release() }
            onFinished?.invoke()
        }
    }

    /** Stops and releases any in-progress clip. Safe to call when nothing is playing. */
    fun stopPlayback(notify: Boolean) {
        loudnessEnhancer?.let {
            runCatching {
                it.setEnabled(false)
                it.release()
            }
        }
        loudnessEnhancer = null
        player?.let {
            // player is cleared first, so a nested stopPlayback or play started from onFinished
            // finds nothing to stop.
            player = null
            runCatching {
                // The listeners are removed so stopping cannot fire onFinished; only notify
                // decides that.
                it.setOnCompletionListener(null)
                it.setOnErrorListener(null)
                if (it.isPlaying) it.stop()
                it.release()
            }
            if (notify) onFinished?.invoke()
        }
    }

    // Copies a bundled asset to cacheDir so MediaPlayer can load it as a file
    // path. Keyed by the asset's base name.
    private fun cacheAsset(assetPath: String): File {
        // For example "voices/alto.ogg" becomes "alto", cached as "alto.wav" whatever the
        // extension. Assets with the same base name share one file.
        val base = assetPath.substringAfterLast('/').substringBeforeLast('.')
        val cacheDir = File(context.cacheDir, "voice_preview").apply { if (!exists()) mkdirs() }
        val target = File(cacheDir, "$base.wav")
        // A zero-length file is copied again. The copy goes to a temporary file that is renamed
        // only once complete, so an interrupted copy never leaves a partial clip at target.
        if (!target.exists() || target.length() <= 0L) {
            val tmp = File(cacheDir, "$base.wav.tmp")
            context.assets.open(assetPath).use { input ->
                tmp.outputStream().use { output -> input.copyTo(output) }
            }
            if (!tmp.renameTo(target)) throw IOException("rename failed: $tmp")
        }
        return target
    }

    private companion object {
        const val TAG = "Voca/VoicePreview"

        // Target gain in millibels (8 dB).
        const val VOICE_PREVIEW_GAIN_MB = 800
    }
}
