/*
 * Turns text into speech by getting an audio URL from the remote v2Tts endpoint and playing it
 * through one shared MediaPlayer. URLs fetched by play, loadUrl and resolveAudioUrl are cached in
 * DbStore as "expireAt|url" under a prefixed key, while one prewarmed request can wait in an
 * in-memory slot for playOneShot. Each play path calls stop() first, reports LOADING, finds the
 * URL on Dispatchers.IO and then switches to Main to call playUrl. Only lock guards the current
 * player. Listeners release their own player and clear the field only if it is still the current
 * one.
 */
package com.lorrizo.voca.model.manager

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Base64
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.V2TtsBody
import com.lorrizo.voca.model.network.AppGraph
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object TtsApiPlayer {

    private const val TAG = "TtsApiPlayer"
    private const val CACHE_PREFIX = "tts_v2_url:"
    /**
     * Six hours, which is 21,600,000 ms. A cached URL older than this is fetched again.
     */
    private const val URL_TTL_MS = 6L * 60 * 60 * 1000
    private const val PREPARE_TIMEOUT_MS = 10_000L

    enum class State {
        LOADING, PLAYING, IDLE, ERROR
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var mediaPlayer: MediaPlayer? = null
    private var appContext: Context? = null
    private val lock = Any()

    /**
     * Picks voice-communication usage while the device is in communication mode, so speech is
     * routed like call audio. Otherwise it uses media usage.
     */
    private fun buildAudioAttributes(): AudioAttributes {
        val inCall = isInCommunicationMode()
        val usage = if (inCall) AudioAttributes.USAGE_VOICE_COMMUNICATION
            else AudioAttributes.USAGE_MEDIA
        return AudioAttributes.Builder()
            .setUsage(usage)
            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
            .build()
    }

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    /**
     * Example: text " Hello " with lang "EN" gives "tts_v2_url:en:hello". A null or blank lang
     * leaves out the language part. Case and surrounding spaces therefore never split one phrase
     * into separate entries.
     */
    private fun buildCacheKey(text: String, lang: String? = null): String {
        val normalized = text.trim().lowercase()
        val langPart = lang?.takeIf { it.isNotBlank() }?.let { "${it.trim().lowercase()}:" }.orEmpty()
        return "$CACHE_PREFIX$langPart$normalized"
    }

    /** Cached values are stored as "<expireAtMillis>|<url>". */
    private fun parseLiveCachedUrl(raw: String?): String? {
        if (raw.isNullOrBlank()) return null
        val sep = raw.indexOf('|')
        // sep <= 0 rejects both a missing separator and an empty expiry part.
        if (sep <= 0) return null
        val expireAt = raw.substring(0, sep).toLongOrNull() ?: return null
        // An entry whose expiry is at or before now counts as dead. loadAudioUrl then deletes it
        // and fetches again.
        if (System.currentTimeMillis() >= expireAt) return null
        return raw.substring(sep + 1).takeIf { it.isNotBlank() }
    }

    /**
     * SupervisorJob keeps one failed prewarm or cache deletion from cancelling the others.
     */
    private val prewarmScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    class OneShotAudio(
        val text: String,
        val atMs: Long,
        val job: Deferred<String?>
    )

    /**
     * Holds at most one prewarmed request. A new text replaces it, and it matches on trimmed text
     * only, with no language.
     */
    @Volatile
    private var oneShotSlot: OneShotAudio? = null
    private const val ONE_SHOT_TTL_MS = 10L * 60 * 1000

    fun prewarmOneShot(text: String) {
        if (text.isBlank()) return
        val key = text.trim()
        // The same text still inside the slot's TTL reuses the running request instead of starting
        // another.
        if (liveSlot(key) != null) return
        // The request sends the untrimmed text, while the slot compares the trimmed key.
        val job = prewarmScope.async { requestAudioUrl(text) }
        oneShotSlot = OneShotAudio(key, SystemClock.elapsedRealtime(), job)
    }

    fun play(
        text: String,
        scope: CoroutineScope,
        lang: String? = null,
        onState: (State) -> Unit
    ) {
        if (text.isBlank()) return
        stop()
        onState(State.LOADING)
        scope.launch(Dispatchers.IO) {
            val audioUrl = loadAudioUrl(text, lang)
            if (!audioUrl.isNullOrBlank()) {
                // Key is rebuilt so that a playback ERROR can delete this cached URL through
                // forwardState, forcing a fresh request next time.
                val key = buildCacheKey(text, lang)
                withContext(Dispatchers.Main) {
                    playUrl(audioUrl) { state -> forwardState(onState, key, state) }
                }
            } else {
                withContext(Dispatchers.Main) { onState(State.ERROR) }
            }
        }
    }

    suspend fun loadUrl(text: String, lang: String? = null): String? {
        if (text.isBlank()) return null
        return loadAudioUrl(text, lang)
    }

    fun playOneShot(
        text: String,
        scope: CoroutineScope,
        onState: (State) -> Unit
    ) {
        if (text.isBlank()) return
        stop()
        onState(State.LOADING)
        // The slot is read before launching. One-shot results never touch the DbStore cache.
        val slot = liveSlot(text.trim())
        scope.launch(Dispatchers.IO) {
            // If the prewarmed job yielded null, the elvis falls through to a fresh request.
            val audioUrl = slot?.job?.await() ?: requestAudioUrl(text)
            withContext(Dispatchers.Main) {
                if (!audioUrl.isNullOrBlank()) playUrl(audioUrl, onState)
                else onState(State.ERROR)
            }
        }
    }

    /**
     * Always uses the language-less cache key.
     */
    fun resolveAudioUrl(text: String, scope: CoroutineScope, onResult: (String?) -> Unit) {
        if (text.isBlank()) { onResult(null); return }
        scope.launch(Dispatchers.IO) {
            val url = loadAudioUrl(text)
            withContext(Dispatchers.Main) { onResult(url) }
        }
    }

    /**
     * Callers reach this on Main. The player is stored before prepareAsync so that stop() or a
     * newer playUrl can release it mid-prepare.
     */
    fun playUrl(audioUrl: String, onState: (State) -> Unit) {
        stop()
        var created: MediaPlayer? = null
        try {
            val player = MediaPlayer()
            created = player
            player.setAudioAttributes(buildAudioAttributes())
            player.setDataSource(audioUrl)
            // The timeout runnable and the listeners capture this exact player, so late callbacks
            // act only on it.
            val onPreparedTimeoutRunnable = Runnable { onPrepareTimeout(onState, player) }
            player.setOnPreparedListener { mp ->
                mainHandler.removeCallbacks(onPreparedTimeoutRunnable)
                onState(State.PLAYING); mp.start()
            }
            player.setOnCompletionListener { onPlaybackCompleted(onState, it) }
            player.setOnErrorListener { mp, what, extra -> onPlaybackError(onPreparedTimeoutRunnable, onState, player, mp, what, extra) }
            synchronized(lock) { mediaPlayer = player }
            player.prepareAsync()
            // If preparation has not finished after 10 s, onPrepareTimeout releases the player and
            // reports ERROR.
            mainHandler.postDelayed(onPreparedTimeoutRunnable, PREPARE_TIMEOUT_MS)
        } catch (e: Exception) {
            Logger.e(TAG, "playUrl failed", e)
            // Clears the field only if it still holds this player, so a newer player is not
            // dropped.
            synchronized(lock) { if (mediaPlayer === created) mediaPlayer = null }
            created?.let { runCatching { it.release() } }
            onState(State.ERROR)
        }
    }

    fun playBase64(base64: String, cacheDir: File, scope: CoroutineScope, onState: (State) -> Unit) {
        if (base64.isBlank()) { onState(State.ERROR); return }
        stop(); onState(State.LOADING)
        scope.launch(Dispatchers.IO) {
            try {
                val bytes = Base64.decode(base64, Base64.DEFAULT)
                // The name comes from hashCode, so the same base64 input overwrites the same file.
                val tmpFile = File(cacheDir, "tts_b64_${base64.hashCode()}.audio")
                FileOutputStream(tmpFile).use { it.write(bytes) }
                withContext(Dispatchers.Main) { playUrl(tmpFile.absolutePath, onState) }
            } catch (e: Exception) {
                Logger.e(TAG, "playBase64 failed", e)
                withContext(Dispatchers.Main) { onState(State.ERROR) }
            }
        }
    }

    suspend fun clearUrlCache() {
        // Also drops any pending prewarmed request. DbStore failures are logged, not thrown.
        synchronized(lock) { oneShotSlot = null }
        try {
            DbStore.listByPrefix(CACHE_PREFIX).forEach { DbStore.remove(it.k) }
        } catch (e: Throwable) {
            Logger.w(TAG, "clearUrlCache failed: ${e.message}")
        }
    }

    private fun liveSlot(key: String): OneShotAudio? {
        val slot = oneShotSlot ?: return null
        if (slot.text != key) return null
        // An expired slot is cleared on read and treated as a miss.
        if (SystemClock.elapsedRealtime() - slot.atMs > ONE_SHOT_TTL_MS) {
            oneShotSlot = null; return null
        }
        return slot
    }

    internal suspend fun loadAudioUrl(text: String, lang: String? = null): String? {
        val key = buildCacheKey(text, lang)
        val cached = DbStore.getString(key)
        val liveUrl = parseLiveCachedUrl(cached)
        if (liveUrl != null) {
            Logger.i(TAG, "loadAudioUrl: cache hit for \"$text\"")
            return liveUrl
        }
        // A stale or malformed entry is removed before refetching, and a failed removal is
        // ignored.
        if (!cached.isNullOrBlank()) {
            runCatching { DbStore.remove(key) }
        }

        Logger.i(TAG, "loadAudioUrl: no cache, requesting v2Tts for \"$text\"")
        val audioUrl = requestAudioUrl(text, lang)
        if (!audioUrl.isNullOrBlank()) {
            val expireAt = System.currentTimeMillis() + URL_TTL_MS
            // Only non-blank URLs are cached. A failed request leaves nothing stored, so the next
            // call tries again.
            DbStore.putString(key, "$expireAt|$audioUrl")
        }
        return audioUrl
    }

    @JvmStatic
    fun forwardState(onState: (State) -> Unit, key: String, state: State) {
        if (state == State.ERROR) {
            // Deletion runs in the background and any failure is ignored.
            prewarmScope.launch { runCatching { DbStore.remove(key) } }
        }
        onState(state)
    }

    @JvmStatic
    fun onPrepareTimeout(onState: (State) -> Unit, player: MediaPlayer) {
        // If stop() or a newer playUrl has already replaced this player, the timeout does nothing.
        val shouldHandle = synchronized(lock) { mediaPlayer === player }
        if (!shouldHandle) return
        Logger.w(TAG, "playUrl: prepare timeout after ${PREPARE_TIMEOUT_MS}ms, give up")
        synchronized(lock) { if (mediaPlayer === player) mediaPlayer = null }
        runCatching { player.release() }
        onState(State.ERROR)
    }

    @JvmStatic
    fun onPlaybackCompleted(onState: (State) -> Unit, player: MediaPlayer) {
        // IDLE is reported before release. The field is then cleared only if this player is still
        // current.
        onState(State.IDLE); player.release()
        synchronized(lock) { if (mediaPlayer === player) mediaPlayer = null }
    }

    @JvmStatic
    fun onPlaybackError(
        timeout: Runnable,
        onState: (State) -> Unit,
        player: MediaPlayer,
        mp: MediaPlayer,
        what: Int,
        extra: Int
    ): Boolean {
        // Cancels the prepare timeout so it cannot report a second ERROR.
        mainHandler.removeCallbacks(timeout); onState(State.ERROR); player.release()
        synchronized(lock) { if (mediaPlayer === player) mediaPlayer = null }
        // Returning true marks the error as handled, so MediaPlayer does not call the completion
        // listener afterwards and IDLE never follows ERROR.
        return true
    }

    private suspend fun requestAudioUrl(text: String, lang: String? = null): String? {
        val resp = try {
            AppGraph.api.v2Tts(V2TtsBody(text, lang))
        } catch (e: Exception) {
            Logger.e(TAG, "requestAudioUrl: v2Tts API failed", e)
            return null
        }
        return try {
            // The URL sits in the nested data field. A null at either level becomes the empty-URL
            // case.
            val audioUrl = resp.data?.data
            if (audioUrl.isNullOrBlank()) {
                Logger.w(TAG, "requestAudioUrl: v2Tts returned empty url")
                null
            } else {
                Logger.i(TAG, "requestAudioUrl: v2Tts success, url=$audioUrl")
                audioUrl
            }
        } catch (e: Exception) {
            Logger.e(TAG, "requestAudioUrl: v2Tts API failed", e); null
        }
    }

    suspend fun invalidateUrl(text: String, lang: String? = null) {
        // Deletes only the key built from this text and lang. Errors are ignored.
        try { DbStore.remove(buildCacheKey(text, lang)) } catch (_: Throwable) {}
    }

    fun stop() {
        synchronized(lock) {
            // isPlaying or stop can throw in some player states, and swallowing that lets release
            // still run.
            mediaPlayer?.let { try { if (it.isPlaying) it.stop() } catch (_: Exception) {}; it.release() }
            mediaPlayer = null
        }
    }

    private fun isInCommunicationMode(): Boolean {
        // Without init there is no context, so this returns false and media usage is chosen.
        val ctx = appContext ?: return false
        val am = ctx.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return false
        return am.mode == AudioManager.MODE_IN_COMMUNICATION
    }
}
