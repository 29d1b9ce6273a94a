/*
 * Keeps one WebSocket open to a given URL, turns the server's JSON text frames into typed Events
 * for a single listener, and sends audio as binary frames and control commands as small JSON text
 * frames. All socket and reconnect state is shared under lock, and every socket callback first
 * checks that its socket is still the current one, so callbacks from a replaced socket are
 * ignored. When the current socket closes or fails, a Disconnected event is emitted and a reopen
 * is scheduled on the single scheduler thread. connect must run before any send, and close ends
 * reconnects by setting closed and shutting the scheduler down.
 */
package com.lorrizo.voca.model.asr

import com.lorrizo.helper.utils.Logger
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import okio.ByteString.Companion.toByteString
import org.json.JSONObject

/**
 * Streams PCM16 audio over a WebSocket and surfaces transcription events.
 *
 * Protocol:
 *  - text frames from server: {type: recognition_started | transcription |
 *    recognition_ended | error}
 *  - binary frames to server: PCM16 audio chunks
 *  - text frames to server: {type: start | stop | pause | resume}
 *
 * A dropped socket is reported as [Event.Disconnected] and reopened after a backoff;
 * the next successful open is reported as [Event.Reconnected].
 */
class RealtimeAsrClient {

    sealed class Event {
        data object Opened : Event()
        data object RecognitionStarted : Event()
        data class Transcription(val text: String, val isFinal: Boolean) : Event()
        data object RecognitionEnded : Event()
        data object Reconnected : Event()
        /** Error message reported by the server. */
        data class SegmentError(val message: String) : Event()
        /** Underlying socket dropped and we are scheduling a reconnect. */
        data class Disconnected(val message: String) : Event()
    }

    /**
     * A read timeout of 0 lets the socket stay idle between frames without timing out, while the
     * 30 s ping interval keeps traffic on the connection.
     */
    private val client = OkHttpClient.Builder()
        .pingInterval(30, TimeUnit.SECONDS)
        .readTimeout(0, TimeUnit.MILLISECONDS)
        .build()

    /**
     * After close calls shutdownNow, schedule throws; runCatching in scheduleReconnect turns that
     * into a null reconnectFuture.
     */
    private val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    private val lock = Any()

    private var socket: WebSocket? = null
    private var url: String? = null
    private var reconnectAttempt = 0
    private var reconnectFuture: ScheduledFuture<*>? = null
    /**
     * Atomic so onClosed can read it without taking lock.
     */
    private val closed = AtomicBoolean(false)
    /** Set to true after the first successful Opened so a later Opened is
     * reported as Reconnected. */
    private var everOpened = false

    /**
     * Called on OkHttp's callback threads and outside lock, so the listener must not assume any
     * particular thread.
     */
    var listener: ((Event) -> Unit)? = null

    fun connect(url: String) {
        synchronized(lock) {
            this.url = url
            this.closed.set(false)
            // Replacing socket first makes every callback from the old socket fail the identity
            // check below.
            dropSocket()
            openSocket(url)
        }
    }

    /** Cancels a pending reconnect and closes the socket; called under [lock]. */
    private fun dropSocket() {
        reconnectFuture?.cancel(false)
        reconnectFuture = null
        socket?.close(NORMAL_CLOSURE, null)
        socket = null
    }

    private fun openSocket(url: String) {
        Logger.i(TAG, "connecting $url")
        val req = Request.Builder().url(url).build()
        socket = client.newWebSocket(req, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                val isReconnect = synchronized(lock) {
                    // This return leaves onOpen itself, because synchronized takes an inline
                    // lambda.
                    if (socket !== webSocket) return
                    val wasEverOpened = everOpened
                    everOpened = true
                    reconnectAttempt = 0
                    wasEverOpened
                }
                listener?.invoke(if (isReconnect) Event.Reconnected else Event.Opened)
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                synchronized(lock) { if (socket !== webSocket) return }
                handleText(text)
            }

            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                // binary frames from the server are ignored
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                synchronized(lock) { if (socket !== webSocket) return }
                // A server close that comes after close() has run produces no event and no
                // reconnect.
                if (closed.get()) return
                listener?.invoke(Event.Disconnected("closed $code $reason"))
                scheduleReconnect()
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                synchronized(lock) { if (socket !== webSocket) return }
                Logger.w(TAG, "ws failure: ${t.message}")
                // No closed check here; scheduleReconnect checks closed itself.
                listener?.invoke(Event.Disconnected(t.message ?: ""))
                scheduleReconnect()
            }
        })
    }

    private fun handleText(text: String) {
        val json = runCatching { JSONObject(text) }.getOrNull() ?: return
        when (json.optString("type")) {
            "recognition_started" -> listener?.invoke(Event.RecognitionStarted)
            "transcription" -> listener?.invoke(
                Event.Transcription(json.optString("text"), json.optBoolean("is_final", false))
            )
            "recognition_ended" -> listener?.invoke(Event.RecognitionEnded)
            "error" -> listener?.invoke(Event.SegmentError(json.optString("message")))
        }
    }

    private fun scheduleReconnect() {
        synchronized(lock) {
            // A non-null future means a reconnect is already pending, so a failure and a close on
            // the same socket schedule only one.
            if (closed.get() || reconnectFuture != null) return
            val u = url ?: return
            // Exponential backoff: 1, 2, 4, then 8 s for every later attempt.
            val delaySec = minOf(RECONNECT_MAX_SEC, 1L shl minOf(reconnectAttempt, 3))
            // onOpen resets this to 0, so the delay returns to 1 s after any successful reopen;
            // since the largest step is 8 s, RECONNECT_MAX_SEC never takes effect.
            reconnectAttempt++
            socket = null
            reconnectFuture = runCatching {
                scheduler.schedule(Runnable {
                    synchronized(lock) {
                        reconnectFuture = null
                        // close() or connect() may have run while this task waited for the lock.
                        if (closed.get() || socket != null) return@Runnable
                        // The new socket is stored under lock, so sends during the backoff see
                        // null and are dropped.
                        openSocket(u)
                    }
                }, delaySec, TimeUnit.SECONDS)
            }.getOrNull()
        }
    }

    private fun sendControl(type: String) {
        // The socket is read under lock but sent on outside it; with no socket the command is
        // silently skipped.
        val s = synchronized(lock) { socket } ?: return
        val payload = JSONObject().put("type", type).toString()
        val ok = s.send(payload)
        Logger.i(TAG, "sent control $type ok=$ok")
    }

    fun sendAudio(pcm: ByteArray) {
        val s = synchronized(lock) { socket } ?: return
        // Audio sent while a reconnect is pending is lost, not buffered.
        s.send(pcm.toByteString())
    }

    fun sendStart() = sendControl("start")
    fun sendStop() = sendControl("stop")
    fun sendPause() = sendControl("pause")
    fun sendResume() = sendControl("resume")

    fun close() {
        synchronized(lock) {
            closed.set(true)
            dropSocket()
        }
        // Called outside lock; shutdownNow also cancels a queued reconnect task.
        scheduler.shutdownNow()
    }

    companion object {
        private const val TAG = "RealtimeAsrClient"
        private const val NORMAL_CLOSURE = 1000
        private const val RECONNECT_MAX_SEC = 10L
        private const val KEEP_ALIVE_SEC = 30L

        /**
         * Strips trailing slashes and appends the query unencoded, e.g. "base/", "en" gives
         * "base?lang=en&sample_rate=16000".
         */
        fun buildUrl(relayUrl: String, language: String, sampleRate: Int = 16000): String {
            val base = relayUrl.trimEnd('/')
            return "$base?lang=$language&sample_rate=$sampleRate"
        }
    }
}
