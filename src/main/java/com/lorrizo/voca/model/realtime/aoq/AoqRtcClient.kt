/*
 * Runs one realtime voice call, with an optional camera, on the process-wide AoqClientEngine.
 * connect() prepares audio routing, then creates and connects the engine on the main handler once
 * any earlier engine teardown queued on the shared teardown thread has finished. SDK callbacks
 * reach handleConnectionStatus and handleServerEvent: the first session.update goes out once the
 * connection and session.created allow it, and the first session.updated starts audio, observers
 * and any preset camera, then sends queued messages and the held greeting. Server events pass
 * through AoqEventMapper into dispatch, which emits bot stages and subtitles, holding
 * ANSWER_FINISH until the drain detector reports that playback ended. disconnect() tears down on
 * main and destroys the engine after the disconnect callback or a 1500 ms fallback.
 */
package com.lorrizo.voca.model.realtime.aoq

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import com.alibaba.aoq.clientsdk.AoqClientEngine
import com.alibaba.aoq.clientsdk.AoqClientListener
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.AoqRealtimeData
import com.lorrizo.request.data.AoqSessionConfig
import com.lorrizo.request.data.AoqToken
import com.lorrizo.voca.model.autotest.MicInjection
import com.lorrizo.voca.model.realtime.BotStage
import com.lorrizo.voca.model.realtime.CallAudioDeviceWatcher
import com.lorrizo.voca.model.realtime.CallIssue
import com.lorrizo.voca.model.realtime.CameraDirection
import com.lorrizo.voca.model.realtime.CameraError
import com.lorrizo.voca.model.realtime.CameraFailure
import com.lorrizo.voca.model.realtime.RealtimeConnectionState
import com.lorrizo.voca.model.realtime.RtcClient
import com.lorrizo.voca.model.realtime.RtcProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.sqrt

/**
 * RTC client backed by the AOQ SDK. Control messages travel as JSON over the
 * data track.
 */
internal class AoqRtcClient(
    context: Context,
    private val realtime: AoqRealtimeData,
    eventListener: RtcClient.EventListener?,
) : RtcClient {

    override val provider: RtcProvider = RtcProvider.ALI

    private val appContext = context.applicationContext
    /**
     * Main-looper handler: every timer in this class is posted here and most state changes run on
     * it; the companion helpers reach it through this internal field.
     */
    internal val main = Handler(Looper.getMainLooper())
    /**
     * SupervisorJob keeps one failed text-turn coroutine from cancelling its siblings.
     * doDisconnect cancels this scope, so any later launch on it never runs its body.
     */
    private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Volatile because setEventListener may be called from any thread while callbacks read it.
     */
    @Volatile internal var currentEventListener: RtcClient.EventListener? = eventListener
    /**
     * Starts as realtime.config and is replaced by applySessionConfig. doConnect and
     * sendSessionStartIfNeeded still read realtime.config itself as the template.
     */
    @Volatile private var config: AoqSessionConfig? = realtime.config
    private val mapper = AoqEventMapper()
    internal val drain = AoqPlaybackDrainDetector()
    private val acks = AoqSessionUpdateAcks()
    /**
     * Null when the AudioManager service cannot be obtained; every use goes through ?. so device
     * watching is then skipped.
     */
    private val deviceWatcher: CallAudioDeviceWatcher? by lazy {
        appContext.getSystemService(AudioManager::class.java)?.let {
            CallAudioDeviceWatcher(it, main)
        }
    }
    /**
     * Token returned by AoqCallAudioRoute.prepare. reapply uses it, and destroyEngineIfOwner
     * captures it so the release matches this client's prepare.
     */
    @Volatile private var routeGeneration = 0
    /**
     * JSON queued by enqueueOrSend until sessionReady. handleSessionReady sends it in FIFO order,
     * and doDisconnect clears it.
     */
    private val pendingOutbound = ArrayDeque<String>()
    /**
     * Held as Any and cast back in unregisterModeListener, because
     * AudioManager.OnModeChangedListener exists only from API 31, the only level at which it is
     * set.
     */
    @Volatile private var modeListener: Any? = null
    /**
     * Bumping this ends any running startModePolling thread and turns its pending main post into a
     * no-op.
     */
    @Volatile private var modePollGeneration = 0

    /**
     * Null before doConnect and again from early in doDisconnect. Code that suspends or runs on
     * other threads compares engine === eng to notice a teardown or a newer engine.
     */
    @Volatile internal var engine: AoqClientEngine? = null
    private val greetingGate = AoqGreetingGate()
    /**
     * Only the latest greeting is held; a second sendTTSCommand before the first goes out
     * overwrites it.
     */
    private var heldGreeting: String? = null
    private val greetingRetry = Runnable { flushHeldGreeting() }
    /**
     * Its onConnected and onSessionCreated results decide when the first session.update may be
     * sent; onDisconnected resets it.
     */
    private val sessionStartGate = AoqSessionStartGate()
    /**
     * Set once by the first session.updated and cleared only in doDisconnect.
     */
    internal var sessionReady = false
    /**
     * One-way flag set by doDisconnect. Checked by every entry point that could start new work.
     */
    internal var shuttingDown = false
    /**
     * Makes failJoinIfPending report FAILED at most once per client.
     */
    private var didFailJoin = false
    /**
     * Timestamps from now() in seconds; 0.0 means not yet recorded, which ms() turns into -1 in
     * the timing logs.
     */
    private var tConnectAt = 0.0
    private var tConnectedAt = 0.0
    private var tSessionCreatedAt = 0.0
    private var tSessionReadyAt = 0.0
    private var tSpeechStoppedAt = 0.0
    private val responses = AoqResponseTracker()
    /**
     * Counts text turns sent with camera frames whose input_audio_buffer.committed is still
     * expected; each match makes the mapper ignore that user item.
     */
    private var pendingFrameCommits = 0
    /**
     * Copy of the session's turn_detection. Null means none is configured, which disables
     * frame-attached text turns.
     */
    private var activeTurnDetection: JsonElement? = null
    private val playbackStats = AoqPlaybackRoundStats()
    private var firstAnsweringLogged = false
    /**
     * Most recently launched text turn; a new turn is queued behind it while it is active.
     */
    private var textTurnJob: Job? = null
    /**
     * Child supervisor of mainScope's job, so discardPendingTextTurns can cancel text turns alone
     * while doDisconnect cancels them with the scope.
     */
    private val textTurns = SupervisorJob(mainScope.coroutineContext[Job])
    /**
     * Single thread for TTS downloads, so downloads run one at a time. doDisconnect shuts it down.
     */
    private val ioExecutor: ExecutorService =
        Executors.newSingleThreadExecutor(::newIoThread)
    /**
     * True while an ANSWER_FINISH from the mapper is held back until playback drains.
     */
    private var pendingFinish = false
    private var finishPoller: Runnable? = null
    private var ttsFileId: String? = null
    private var ttsOnFinished: (() -> Unit)? = null

    /**
     * Bumped on every camera state change; a scheduled instructions retry captures it and is
     * dropped when it no longer matches.
     */
    private var videoGeneration = 0
    private var videoOn = false
    /**
     * Camera feature on but capture stopped, as after pauseVideoCapture; videoOn stays true
     * meanwhile.
     */
    private var videoSuspended = false
    /**
     * Camera requested by presetVideo before the session is ready; handleSessionReady consumes it.
     */
    private var videoPreset = false
    private var videoPresetSuspended = false
    private var cameraDirection: CameraDirection = CameraDirection.BACK
    private var localVideoView: View? = null
    private var instructionsRetry: Runnable? = null
    /**
     * Volatile because the injection pump thread reads both flags.
     */
    @Volatile private var micInjected = false
    @Volatile private var captureMuted = false
    @Volatile private var userAudioFrameListener: RtcClient.UserAudioFrameListener? = null
    @Volatile internal var aiAudioLevelListener: RtcClient.AudioLevelListener? = null
    @Volatile internal var userAudioLevelListener: RtcClient.AudioLevelListener? = null
    /**
     * True only while the last emitted stage is ANSWERING; sendInterruptCommand uses it to decide
     * whether to report INTERRUPTED.
     */
    private var botSpeaking = false
    private var lastAiLevelEmitAt = 0.0
    private var lastVideoStartAt = 0.0
    /**
     * Seconds of the newest accepted playback frame; older or equal timestamps are dropped as
     * stale.
     */
    @Volatile internal var lastPlaybackFrameAt = 0.0
    private var stallPoller: Runnable? = null
    /**
     * Volatile because the video frame listener reads it outside the main handler.
     */
    @Volatile internal var awaitingFirstFrame = false
    private var firstFrameFallback: Runnable? = null
    /**
     * Bumped by every cancelFirstFrameWait, which invalidates fallback timers and frame callbacks
     * from an earlier wait.
     */
    internal var firstFrameGeneration = 0
    private var sessionCreatedFromFallback = false
    private var didSendSessionStart = false

    /**
     * Posted only after created.connect returns 0; if no session.updated arrives within 20 s,
     * failJoinIfPending reports FAILED.
     */
    private val connectWatchdog = Runnable {
        Logger.e(TAG, "AOQ 建连超时，未收到 session.updated")
        failJoinIfPending()
    }

    /**
     * Armed when Connected arrives but the gate still waits for session.created. After 3 s it
     * sends the first session.update anyway and marks the fallback for the timing log.
     */
    private val sessionCreatedFallback = Runnable {
        if (!didSendSessionStart) sessionCreatedFromFallback = true
        sendSessionStartIfNeeded()
    }

    /**
     * Posted when the connection drops after readiness and removed by a reconnect; after 5 s it
     * asks the listener to rebuild the call.
     */
    private val connectionLossWatchdog = Runnable {
        if (engine != null && sessionReady) {
            Logger.e(TAG, "AOQ 掉线超过 5000ms 未恢复，请求重建连接")
            currentEventListener?.onIssue(CallIssue.CONNECTION_FAILED)
        }
    }

    /**
     * Runs when the disconnect callback does not arrive within 1500 ms of eng.disconnect().
     */
    private val destroyFallback = Runnable {
        Logger.i(TAG, "AOQ 未在 1500ms 内收到断开回调，兜底 destroy")
        destroyEngineIfOwner()
    }

    private val sdkListener = AoqRtcSdkListener(this)

    private val videoFrameListener = AoqRtcVideoFrameListener(this)

    /**
     * Does the PCM work on the calling thread and posts only the results to main.
     */
    private val frameListener = object : AoqClientListener.AoqAudioFrameListener {
        override fun onCapturedAudioFrame(frame: AoqClientEngine.AoqAudioFrameData) {
            // While mic injection runs, the pump thread feeds userAudioFrameListener instead.
            if (micInjected) return
            val listener = userAudioFrameListener ?: return
            // Only real 16-bit frames go through; silence frames generated by the engine are
            // skipped.
            if (frame.autoGenMute || frame.bytesPerSample != 2) return
            val size = frame.dataSize
            if (size <= 0) return
            val data = frame.dataPtr ?: return
            // copyOf makes a new array cut to the valid length, so the listener owns its data. For
            // example, dataSize 640 with a 1024-byte buffer yields 640 bytes.
            listener.onUserAudioFrame(
                data.copyOf(minOf(size, data.size)),
                frame.samplesPerSec,
                frame.numOfChannels,
            )
        }

        override fun onPlaybackAudioFrame(frame: AoqClientEngine.AoqAudioFrameData) {
            val data = frame.dataPtr ?: return
            if (frame.bytesPerSample != 2) return
            val size = frame.dataSize
            // At least one 16-bit sample is needed for a level.
            if (size < 2) return
            val level = pcmLevel(data, minOf(size, data.size))
            val silent = frame.autoGenMute
            // 16 kHz mono PCM16: 32000 bytes per second.
            val durationMs = frame.dataSize * 1000.0 / 32_000
            val at = now()
            main.post {
                // Frames posted before readiness, or whose timestamp is not newer than the last
                // accepted one, are dropped. Two frames in the same millisecond keep only the
                // first.
                if (!sessionReady || at <= lastPlaybackFrameAt) return@post
                lastPlaybackFrameAt = at
                playbackStats.onPlaybackFrame(at, level, silent, durationMs)?.let {
                    Logger.i(TAG, "AOQ 首个有声播放帧 距 response.created=${it}ms")
                }
                drain.playbackFrameDidArrive(silent, level, at)
                // Throttles level callbacks to one per 0.1 s. Frames at 1.00, 1.02 … 1.10 s emit
                // at 1.00 and 1.10 only.
                if (at - lastAiLevelEmitAt >= AI_LEVEL_EMIT_INTERVAL) {
                    lastAiLevelEmitAt = at
                    aiAudioLevelListener?.onAudioLevel(level)
                }
            }
        }
    }

    fun setEventListener(listener: RtcClient.EventListener?) {
        currentEventListener = listener
    }

    /** Swaps in a new session config mid-call and re-sends it as session.update. */
    fun applySessionConfig(newConfig: AoqSessionConfig) {
        // Runs on main so config, video flags and activeTurnDetection change together with the
        // outgoing update.
        main.post {
            val session = newConfig.session
            if (session == null) {
                Logger.e(TAG, "AOQ 切任务配置缺 session，忽略")
                return@post
            }
            // Read before config is replaced, so the availability change compares old and new
            // configs.
            val wasVideoAvailable = isVideoAvailable()
            config = newConfig
            var cameraDropped = false
            // With the camera on and video supported, a deep copy gets the video instructions and
            // newConfig.session stays unmodified. Without video support, the camera is stopped,
            // the plain session is sent and RUNTIME_ERROR is reported afterwards.
            val payload = if (videoOn) {
                if (newConfig.supportsVideo) {
                    session.deepCopy().apply {
                        addProperty("instructions", newConfig.instructionsWithVideo)
                    }
                } else {
                    videoGeneration++
                    cancelInstructionsRetry()
                    videoOn = false
                    videoSuspended = false
                    stopVideoMedia()
                    cameraDropped = true
                    session
                }
            } else {
                session
            }
            // Taken from the unmodified session, so later pause and restore updates carry the new
            // config's turn detection.
            activeTurnDetection = session.get("turn_detection")?.deepCopy()
            sendSessionUpdate(AoqClientEvent.sessionUpdate(payload))
            if (wasVideoAvailable != newConfig.supportsVideo) {
                currentEventListener?.onCameraAvailabilityChanged(newConfig.supportsVideo)
            }
            if (cameraDropped) {
                currentEventListener?.onCameraFailed(CameraFailure.RUNTIME_ERROR)
            }
        }
    }

    /**
     * Mode listening only exists from API 31. Route preparation and device watching start at once,
     * while engine creation waits below.
     */
    override fun connect() {
        if (Build.VERSION.SDK_INT >= 31) registerModeListener()
        routeGeneration = AoqCallAudioRoute.prepare(appContext)
        startDeviceWatch()
        // The engine is process-wide: wait for any previous teardown before creating a new one.
        runAfterEngineTeardown(defensiveDestroy = true) { doConnect() }
    }

    /**
     * Runs on main after pending teardowns, so a disconnect in between makes it stop at the first
     * guard.
     */
    private fun doConnect() {
        if (shuttingDown) {
            Logger.i(TAG, "connect skipped: already disconnected")
            return
        }
        if (engine != null) {
            Logger.w(TAG, "connect ignored: already initialized")
            return
        }
        val token = realtime.token
        val session = realtime.config?.session
        // A missing token, or a blank sid or token, fails before any engine is created.
        if (token == null || token.sid.isBlank() || token.token.isBlank()) {
            fail(IllegalStateException("AOQ token invalid"))
            return
        }
        if (session == null) {
            fail(IllegalStateException("AOQ config.session missing"))
            return
        }
        currentEventListener?.onConnectionStateChanged(RealtimeConnectionState.CONNECTING)
        try {
            main.removeCallbacks(destroyFallback)
            // Claims the shared engine: a previous client's late destroyEngineIfOwner now sees
            // another owner and only releases its audio route.
            currentOwner = this
            val createConfig = AoqClientEngine.AoqCreateConfig().apply {
                workDir = File(appContext.cacheDir, "aoq").apply { mkdirs() }.absolutePath
                enableDumpAudio = false
                extras = ""
            }
            val created = AoqClientEngine.createEngine(appContext, createConfig, sdkListener)
            engine = created
            val supportsVideo = realtime.config?.supportsVideo == true
            Logger.i(
                TAG,
                "AOQ SDK ${AoqClientEngine.getVersion()} " +
                    "model=${realtime.config?.model} sid=${token.sid} " +
                    "video=$supportsVideo preset=$videoPreset",
            )
            // Uplink PCM is encoded at 16 kHz and the downlink is decoded at 24 kHz, both mono.
            created.setAudioEncoderConfig(codecConfig(16_000))
            created.setAudioDecoderConfig(codecConfig(24_000))
            // Publishing stays off until handleSessionReady enables audio and startVideoMedia
            // enables video.
            created.enableSendMediaStream(AoqClientEngine.AoqTrackType.AoqTrackTypeAudio, false)
            if (supportsVideo) {
                created.enableSendMediaStream(AoqClientEngine.AoqTrackType.AoqTrackTypeVideo, false)
            }
            tConnectAt = now()
            val ret = created.connect(connectConfig(token, supportsVideo))
            Logger.i(TAG, "AOQ connect ret=$ret")
            // A non-zero result reports failure but leaves engine set and owned, so a later
            // disconnect still tears it down.
            if (ret != 0) {
                fail(IllegalStateException("AOQ connect ret=$ret"))
                return
            }
            main.postDelayed(connectWatchdog, CONNECT_TIMEOUT_MS)
        } catch (t: Throwable) {
            Logger.e(TAG, "AOQ connect failed", t)
            fail(t)
        }
    }

    private fun codecConfig(sampleRate: Int): AoqClientEngine.AoqAudioCodecConfig =
        AoqClientEngine.AoqAudioCodecConfig().apply {
            trackType = AoqClientEngine.AoqTrackType.AoqTrackTypeAudio
            codecType = AoqClientEngine.AoqEncoderType.AoqEncoderTypeAudioPCM
            this.sampleRate = sampleRate
            channel = 1
        }

    /**
     * Builds the join request. Relay endpoints without a routeIndex take their list position, so
     * two such nodes get 0 and 1. Audio is published as a stream and received in segment mode,
     * video is added only when supported, and the same data track object is both published and
     * subscribed for JSON control messages.
     */
    private fun connectConfig(token: AoqToken, includeVideo: Boolean): AoqClientEngine.AoqConnectConfig {
        val config = AoqClientEngine.AoqConnectConfig()
        config.token = token.token
        config.sid = token.sid
        config.certFingerprint = token.certFingerprint
        config.workspaceIdHash = token.workspaceIdHash
        config.relayEndpoints = (token.relayEndpoints ?: emptyList()).mapIndexed { index, node ->
            AoqClientEngine.AoqRelayEndpoint().apply {
                endpoint = node.endpoint
                port = node.port
                routeIndex = node.routeIndex ?: index
            }
        }
        val audioUp = AoqClientEngine.AoqTrackParam().apply {
            trackType = AoqClientEngine.AoqTrackType.AoqTrackTypeAudio
            trackMode = AoqClientEngine.AoqTrackMode.AoqTrackModeStream
        }
        val audioDown = AoqClientEngine.AoqTrackParam().apply {
            trackType = AoqClientEngine.AoqTrackType.AoqTrackTypeAudio
            trackMode = AoqClientEngine.AoqTrackMode.AoqTrackModeSegment
        }
        val dataTrack = AoqClientEngine.AoqTrackParam().apply {
            trackType = AoqClientEngine.AoqTrackType.AoqTrackTypeData
            trackMode = AoqClientEngine.AoqTrackMode.AoqTrackModeStream
        }
        config.publishTracks = if (includeVideo) {
            val videoUp = AoqClientEngine.AoqTrackParam().apply {
                trackType = AoqClientEngine.AoqTrackType.AoqTrackTypeVideo
                trackMode = AoqClientEngine.AoqTrackMode.AoqTrackModeStream
            }
            listOf(audioUp, videoUp, dataTrack)
        } else {
            listOf(audioUp, dataTrack)
        }
        config.subscribeTracks = listOf(audioDown, dataTrack)
        return config
    }

    /**
     * Reports the error and then FAILED; it tears nothing down, so the caller still has to
     * disconnect.
     */
    private fun fail(t: Throwable) {
        currentEventListener?.onError(t)
        currentEventListener?.onConnectionStateChanged(RealtimeConnectionState.FAILED)
    }

    /**
     * Acts only while an engine exists, the session is not yet ready and no join failure has been
     * reported.
     */
    internal fun failJoinIfPending() {
        if (engine == null || sessionReady || didFailJoin) return
        didFailJoin = true
        main.removeCallbacks(connectWatchdog)
        currentEventListener?.onConnectionStateChanged(RealtimeConnectionState.FAILED)
    }

    /**
     * Posted so teardown runs on main after already queued work; repeated calls find shuttingDown
     * set and return.
     */
    override fun disconnect() {
        main.post { doDisconnect() }
    }

    private fun doDisconnect() {
        if (shuttingDown) return
        shuttingDown = true
        Logger.i(TAG, "disconnect")
        // Stops the connect, session and drain timers first so none of them fires during teardown.
        cancelTimers()
        pendingOutbound.clear()
        dropHeldGreeting()
        // Stops a running mode poll before the listener is removed.
        modePollGeneration++
        if (Build.VERSION.SDK_INT >= 31) unregisterModeListener()
        stopTtsFileInternal()
        // Lets a running download finish, then lets the aoq-io thread end.
        ioExecutor.shutdown()
        // Invalidates any pending instructions retry tied to the current camera state.
        videoGeneration++
        cancelInstructionsRetry()
        textTurnJob?.cancel()
        textTurnJob = null
        // Cancelling the scope also cancels textTurns; suspended text turns resume only to find
        // shuttingDown set.
        mainScope.cancel()
        responses.reset()
        acks.cancelAll()
        cancelFirstFrameWait()
        videoOn = false
        videoSuspended = false
        videoPreset = false
        videoPresetSuspended = false
        pendingFrameCommits = 0
        val eng = engine
        // Cleared before the SDK calls, so the stall poller, the injection pump and text turns
        // checking engine see the teardown at once.
        engine = null
        sessionReady = false
        if (micInjected) {
            // Clearing the flag ends the pump loop in lambdaPumpMicInjection.
            micInjected = false
            if (eng != null) {
                runCatching { eng.removeAudioExternalStream(MIC_INJECTION_STREAM) }
            }
        }
        if (eng != null) {
            // The captured-observer disable has its own runCatching, so a failure there cannot
            // skip the rest of the shutdown calls.
            runCatching {
                eng.enableAudioFrameObserver(
                    false,
                    AoqClientEngine.AoqAudioSource.AoqAudioSourceCaptured,
                    AoqClientEngine.AoqAudioObserverConfig(),
                )
            }
            runCatching {
                eng.enableAudioFrameObserver(
                    false,
                    AoqClientEngine.AoqAudioSource.AoqAudioSourcePlayback,
                    AoqClientEngine.AoqAudioObserverConfig(),
                )
                eng.setAudioFrameObserver(null)
                eng.setVideoFrameObserver(null)
                eng.enableSendMediaStream(AoqClientEngine.AoqTrackType.AoqTrackTypeVideo, false)
                eng.stopVideoCapture()
                eng.setLocalView(AoqClientEngine.AoqTrackType.AoqTrackTypeVideo, null)
                eng.stopAudioCapture()
                eng.stopAudioPlayer()
                val ret = eng.disconnect()
                Logger.i(TAG, "AOQ disconnect ret=$ret，等待断开回调后 destroy")
            }.onFailure {
                Logger.w(TAG, "AOQ disconnect failed: ${it.message}")
            }
            // Destroy waits for the disconnect callback; this timer covers a callback that never arrives.
            main.postDelayed(destroyFallback, DISCONNECT_GRACE_MS)
        } else {
            // With no engine no disconnect callback will come, so the destroy path runs at once
            // and only releases the route unless this client still owns the engine.
            destroyEngineIfOwner()
        }
        // CLOSED is reported right away, before the engine is actually destroyed.
        currentEventListener?.onConnectionStateChanged(RealtimeConnectionState.CLOSED)
    }

    /**
     * Device watching always stops. If another client has taken ownership, only this client's
     * route is released; otherwise ownership is cleared and the static destroy runs on the
     * teardown thread, counted in pendingTeardowns, with the route released after it.
     */
    private fun destroyEngineIfOwner() {
        stopDeviceWatch()
        val generation = routeGeneration
        if (currentOwner !== this) {
            AoqCallAudioRoute.release(appContext, generation)
            return
        }
        currentOwner = null
        pendingTeardowns.incrementAndGet()
        engineTeardown.execute {
            try {
                destroyEngineTimed("owner")
            } finally {
                pendingTeardowns.decrementAndGet()
            }
            AoqCallAudioRoute.release(appContext, generation)
        }
    }

    /** Runs [block] on main once no engine teardown is pending. */
    private fun runAfterEngineTeardown(defensiveDestroy: Boolean = false, block: () -> Unit) {
        // The single teardown thread runs tasks in order, so this starts only after every destroy
        // queued before it. If another teardown was queued meanwhile, the count is still above
        // zero and the hop repeats without a defensive destroy. For example, client A queues its
        // destroy (count 1) and B's connect task is queued behind it; by the time B's task reaches
        // main the count is 0 and block runs.
        engineTeardown.execute {
            if (defensiveDestroy) destroyEngineTimed("residual")
            main.post {
                if (pendingTeardowns.get() > 0) {
                    runAfterEngineTeardown(block = block)
                    return@post
                }
                block()
            }
        }
    }

    /**
     * Stops every main-handler timer and ends any pending playback drain wait.
     */
    private fun cancelTimers() {
        main.removeCallbacks(connectWatchdog)
        main.removeCallbacks(sessionCreatedFallback)
        main.removeCallbacks(connectionLossWatchdog)
        finishPoller?.let { main.removeCallbacks(it) }
        finishPoller = null
        cancelStallPoller()
        pendingFinish = false
        drain.cancelWaiting()
    }

    /**
     * Meant to be called before the session is ready. Suspended counts only when the camera is
     * enabled.
     */
    fun presetVideo(enabled: Boolean, direction: CameraDirection, suspended: Boolean = false) {
        videoPreset = enabled
        videoPresetSuspended = enabled && suspended
        cameraDirection = direction
    }

    /**
     * Blank voices are ignored, and a change sent before readiness is dropped rather than queued.
     */
    fun updateVoice(voice: String) {
        if (voice.isBlank()) return
        main.post {
            if (!sessionReady) {
                Logger.d(TAG, "AOQ 会话未就绪，跳过换音色 voice=$voice")
                return@post
            }
            sendSessionUpdate(AoqClientEvent.sessionUpdate("voice", voice))
        }
    }

    /**
     * The text becomes the held greeting and is sent as a greeting response.create once the
     * greeting gate allows it.
     */
    override fun sendTTSCommand(text: String, interruptMode: Int) {
        if (text.isBlank()) return
        main.post {
            heldGreeting = text
            flushHeldGreeting()
        }
    }

    /**
     * Returns true once the work is posted; the actual send happens later on main and may still be
     * queued. An active text turn sends later text through the queue too, so turns keep their
     * order.
     */
    override fun sendUserTextToLLM(text: String, interruptMode: Int): Boolean {
        if (text.isBlank() || engine == null || shuttingDown) return false
        main.post {
            if (shouldAttachCameraFrames || textTurnJob?.isActive == true) {
                enqueueTextTurn(text)
            } else {
                sendPlainUserText(text)
            }
        }
        return true
    }

    /** Text turns run one after another so their turn-detection pauses never overlap. */
    private fun enqueueTextTurn(text: String) {
        // Launched in textTurns so discardPendingTextTurns can cancel it. The previous job is
        // handed over so the new turn can follow it.
        val previous = textTurnJob
        textTurnJob = mainScope.launch(textTurns) { enqueueTextTurnNow(previous, text) }
    }

    internal fun sendPlainUserText(text: String) {
        // Both events go through the outbound queue when the session is not ready yet.
        enqueueOrSend(AoqClientEvent.createUserText(text))
        sendResponseCreate(AoqClientEvent.responseCreate())
    }

    /**
     * Pauses server turn detection, waits for camera frames to land, sends the
     * text as one turn, then restores turn detection. Falls back to plain text
     * when the pause is not acknowledged.
     */
    internal suspend fun sendTextTurnWithFrames(text: String) {
        // Skips when there is no engine, and without turn detection sends plain text, since there
        // is nothing to pause.
        val eng = engine ?: return
        val detection = activeTurnDetection ?: run {
            sendPlainUserText(text)
            return
        }
        // A null turn_detection switches the server to manual turn-taking; the returned seq is
        // awaited below.
        val pauseSeq = sendSessionUpdate(turnDetectionUpdate(JsonNull.INSTANCE))
        var restored = false
        try {
            // Waits up to 3 s. Without an ack, detection is restored and the text goes out plain,
            // but only if the same engine is still live.
            if (!acks.await(pauseSeq, SESSION_UPDATE_ACK_TIMEOUT_MS)) {
                Logger.e(TAG, "AOQ 打字带画面：切手动判停未收到回执，按纯文本发送")
                if (engine === eng && !shuttingDown) {
                    sendSessionUpdate(turnDetectionUpdate(detection))
                    restored = true
                    sendPlainUserText(text)
                }
                return
            }
            // 600 ms for camera frames to reach the server before the text closes the turn.
            delay(FRAME_COLLECT_WINDOW_MS)
            if (engine === eng && !shuttingDown) {
                // Sent directly, since the session is ready; the count makes the matching
                // committed event's user item be ignored.
                send(AoqClientEvent.createUserText(text))
                pendingFrameCommits++
                sendResponseCreate(AoqClientEvent.responseCreate())
                sendSessionUpdate(turnDetectionUpdate(detection))
                restored = true
                Logger.i(TAG, "AOQ 打字回合附带相机画面")
            }
        } finally {
            // Also runs on cancellation during the await or delay, as from
            // discardPendingTextTurns. It clears buffered input audio and restores detection
            // unless a restore already went out or the call is ending.
            if (!restored && engine === eng && !shuttingDown) {
                send(AoqClientEvent.inputAudioBufferClear())
                sendSessionUpdate(turnDetectionUpdate(detection))
            }
        }
    }

    /**
     * True only when a live session has an active, unsuspended camera and turn detection that can
     * be paused.
     */
    internal val shouldAttachCameraFrames: Boolean
        get() = sessionReady && videoOn && !videoSuspended && activeTurnDetection != null

    /**
     * The view is stored even without an engine and bound later by startVideoMedia or
     * resumeVideoCapture. A null view detaches the preview.
     */
    fun setLocalVideoView(view: View?) {
        main.post {
            localVideoView = view
            val eng = engine ?: return@post
            if (view == null) {
                runCatching {
                    eng.setLocalView(AoqClientEngine.AoqTrackType.AoqTrackTypeVideo, null)
                }
                return@post
            }
            if (videoOn || videoPreset) bindLocalVideoViewIfNeeded()
        }
    }

    /** Turns the camera on or off and swaps the session instructions to match. */
    suspend fun setVideoEnabled(enabled: Boolean): CameraError? = withContext(Dispatchers.Main.immediate) {
        val eng = engine
        val sessionConfig = config
        if (eng == null || sessionConfig == null || shuttingDown) return@withContext CameraError.NOT_READY
        if (!sessionConfig.supportsVideo) return@withContext CameraError.UNAVAILABLE
        if (!sessionReady) return@withContext CameraError.NOT_READY
        if (enabled == videoOn) return@withContext null

        // A new generation and a cancelled retry keep an earlier toggle's retry from sending stale
        // instructions.
        videoGeneration++
        val generation = videoGeneration
        cancelInstructionsRetry()

        if (!enabled) {
            videoOn = false
            videoSuspended = false
            stopVideoMedia()
            // Media stops first. Without base instructions the camera is off but the video
            // instructions stay, and the ack result is not checked.
            val base = sessionConfig.baseInstructions
            if (base == null) {
                Logger.e(TAG, "AOQ config.session 缺 instructions，关相机无法换回基础版")
                return@withContext null
            }
            val seq = sendSessionUpdate(instructionsUpdate(base))
            acks.await(seq, SESSION_UPDATE_ACK_TIMEOUT_MS)
            return@withContext null
        }

        // On failure videoOn stays false, because only a successful startVideoMedia sets it.
        if (!startVideoMedia()) return@withContext CameraError.CAPTURE_FAILED
        val seq = sendSessionUpdate(instructionsUpdate(sessionConfig.instructionsWithVideo))
        // Schedules a retry only if the ack is missing, no other toggle happened meanwhile and the
        // camera is still on.
        if (!acks.await(seq, SESSION_UPDATE_ACK_TIMEOUT_MS) && generation == videoGeneration && videoOn) {
            Logger.e(TAG, "AOQ 开相机 instructions 未收到回执，稍后补发")
            scheduleInstructionsRetry(sessionConfig.instructionsWithVideo, generation)
        }
        null
    }

    /** The local preview is bound before capture starts. */
    private fun startVideoMedia(): Boolean {
        val eng = engine ?: return false
        bindLocalVideoViewIfNeeded()
        // An exception counts as -1, so a throwing SDK call takes the failure path.
        val startRet = runCatching {
            eng.startVideoCapture(videoCaptureConfig(cameraDirection))
        }.getOrDefault(-1)
        // Unbinds the preview that was bound just above.
        if (startRet != 0) {
            runCatching { eng.setLocalView(AoqClientEngine.AoqTrackType.AoqTrackTypeVideo, null) }
            Logger.e(TAG, "AOQ startVideoCapture 失败 ret=$startRet")
            return false
        }
        lastVideoStartAt = now()
        // The publish result is only logged; the camera counts as on even if publishing failed.
        val pubRet = runCatching {
            eng.enableSendMediaStream(AoqClientEngine.AoqTrackType.AoqTrackTypeVideo, true)
        }.getOrDefault(-1)
        videoOn = true
        videoSuspended = false
        Logger.i(TAG, "AOQ 相机开启 capture=$startRet publish=$pubRet direction=$cameraDirection")
        // Starts waiting for the first captured frame to report preview readiness.
        armFirstFrameWait()
        return true
    }

    /**
     * Cancelling the first-frame wait happens even without an engine, so its fallback timer cannot
     * fire later.
     */
    private fun stopVideoMedia() {
        cancelFirstFrameWait()
        val eng = engine ?: return
        runCatching {
            eng.enableSendMediaStream(AoqClientEngine.AoqTrackType.AoqTrackTypeVideo, false)
            eng.stopVideoCapture()
            eng.setLocalView(AoqClientEngine.AoqTrackType.AoqTrackTypeVideo, null)
        }
    }

    /** Backgrounded mid-call: free the camera hardware, keep the feature. */
    fun pauseVideoCapture() {
        // Ignored unless the camera is on and running. The preview view stays bound while paused.
        if (!videoOn || videoSuspended) return
        val eng = engine ?: return
        videoSuspended = true
        cancelFirstFrameWait()
        runCatching {
            eng.enableSendMediaStream(AoqClientEngine.AoqTrackType.AoqTrackTypeVideo, false)
            eng.stopVideoCapture()
        }
    }

    /** No instructions update: the camera feature stayed on while suspended. */
    fun resumeVideoCapture() {
        if (!videoOn || !videoSuspended) return
        val eng = engine ?: return
        videoSuspended = false
        bindLocalVideoViewIfNeeded()
        // If startVideoCapture throws, publishing is skipped too; the return codes are not checked
        // here.
        runCatching {
            eng.startVideoCapture(videoCaptureConfig(cameraDirection))
            lastVideoStartAt = now()
            eng.enableSendMediaStream(AoqClientEngine.AoqTrackType.AoqTrackTypeVideo, true)
        }
        armFirstFrameWait()
    }

    fun discardPendingTextTurns() {
        main.post {
            // Cancelling the children runs each turn's finally block, which restores turn
            // detection.
            if (textTurns.children.any { it.isActive }) {
                Logger.i(TAG, "AOQ 切任务，作废排队中的打字回合")
                textTurns.children.forEach { it.cancel() }
                textTurnJob = null
            }
        }
    }

    /**
     * Not posted to main, so the caller is expected to call it on main. While capture runs, the
     * SDK switches first and a failure keeps the old direction; otherwise only the remembered
     * direction changes. Returns the direction now in effect.
     */
    fun switchCamera(): CameraDirection {
        val next = if (cameraDirection == CameraDirection.FRONT) {
            CameraDirection.BACK
        } else {
            CameraDirection.FRONT
        }
        if (videoOn && !videoSuspended) {
            val eng = engine ?: return cameraDirection
            val ret = runCatching { eng.switchCamera(next.toSdk()) }.getOrDefault(-1)
            if (ret != 0) {
                Logger.e(TAG, "AOQ switchCamera 失败 ret=$ret")
                return cameraDirection
            }
            armFirstFrameWait()
        }
        // Suspended/off ⇒ only the remembered direction changes; capture
        // resumes with the new facing.
        cameraDirection = next
        return next
    }

    fun isVideoOn(): Boolean = videoOn

    fun getCurrentCameraDirection(): CameraDirection = cameraDirection

    fun isVideoAvailable(): Boolean = config?.supportsVideo == true

    /**
     * True from armFirstFrameWait until the first frame or its fallback arrives, or the wait is
     * cancelled.
     */
    fun isAwaitingPreviewFrame(): Boolean = firstFrameFallback != null

    override fun setUserAudioFrameListener(listener: RtcClient.UserAudioFrameListener?) {
        userAudioFrameListener = listener
    }

    override fun setAiAudioLevelListener(listener: RtcClient.AudioLevelListener?) {
        aiAudioLevelListener = listener
    }

    override fun setUserAudioLevelListener(listener: RtcClient.AudioLevelListener?) {
        userAudioLevelListener = listener
    }

    /**
     * Needs both a ready session and a live engine, so it is false during reconnect setup and
     * after disconnect.
     */
    override fun isConnected(): Boolean = sessionReady && engine != null

    /**
     * Clears a held finish, any deferred create and the held greeting first, so none of them fires
     * after the interrupt. response.cancel goes out only while the tracker sees an active
     * response, playback fades out over 60 ms, and INTERRUPTED is reported only if the bot was
     * answering.
     */
    override fun sendInterruptCommand() {
        main.post {
            val eng = engine ?: return@post
            dropPendingFinish()
            responses.dropDeferred()
            dropHeldGreeting()
            if (responses.hasActive) {
                send(AoqClientEvent.responseCancel())
            } else {
                Logger.d(TAG, "AOQ interrupt 无活动 response，跳过 response.cancel")
            }
            runCatching {
                eng.interruptAudioPlayer(AoqClientEngine.AoqTrackType.AoqTrackTypeAudio, INTERRUPT_FADE_MS)
            }
            if (botSpeaking) {
                mapper.markActiveResponseInterrupted().forEach(::dispatch)
                emitStage(BotStage.INTERRUPTED)
            }
        }
    }

    override fun setBotPlaybackVolume(volume: Int) {
        // Only muting is supported: it cuts the current playback.
        if (volume <= 0) {
            runCatching {
                engine?.interruptAudioPlayer(AoqClientEngine.AoqTrackType.AoqTrackTypeAudio, INTERRUPT_FADE_MS)
            }
        }
    }

    /**
     * Also read by the injection pump, which zeroes injected frames while muted.
     */
    override fun setCaptureMuted(muted: Boolean) {
        captureMuted = muted
        runCatching { engine?.muteAudioCapture(muted) }
    }

    override fun refreshOutputRouteAndGain() {
        reapplyRouteAndSyncSpeaker()
    }

    /**
     * Re-applies the route for this client's generation. When the callback reports no forced
     * route, the engine's speakerphone is switched on.
     */
    private fun reapplyRouteAndSyncSpeaker(preferType: Int? = null) {
        AoqCallAudioRoute.reapply(appContext, routeGeneration, preferType) { forced ->
            if (!forced) {
                runCatching { engine?.enableSpeakerphone(true) }
            }
        }
    }

    /**
     * Registers at most once. Callbacks run on main through the executor, and only call or
     * communication modes tell the greeting gate that the mode was entered. A failed registration
     * is only logged and leaves modeListener null.
     */
    private fun registerModeListener() {
        if (modeListener != null) return
        val audioManager = appContext.getSystemService(AudioManager::class.java) ?: return
        val listener = AudioManager.OnModeChangedListener { mode ->
            if (mode != AudioManager.MODE_IN_COMMUNICATION && mode != AudioManager.MODE_IN_CALL) {
                return@OnModeChangedListener
            }
            greetingGate.onModeEntered(SystemClock.elapsedRealtime())
            flushHeldGreeting()
        }
        runCatching {
            audioManager.addOnModeChangedListener(Executor { main.post(it) }, listener)
        }.onSuccess {
            modeListener = listener
        }.onFailure {
            Logger.w(TAG, "AOQ 模式监听注册失败，开场白按估算时刻避让: ${it.message}")
        }
    }

    private fun unregisterModeListener() {
        // A null or already removed listener makes this a no-op.
        val listener = (modeListener as? AudioManager.OnModeChangedListener) ?: return
        modeListener = null
        runCatching {
            appContext.getSystemService(AudioManager::class.java)
                ?.removeOnModeChangedListener(listener)
        }
    }

    /**
     * Any failure or a missing AudioManager counts as not in call mode.
     */
    private fun isInCallMode(): Boolean = runCatching {
        appContext.getSystemService(AudioManager::class.java)?.mode
            ?.let { it == AudioManager.MODE_IN_COMMUNICATION || it == AudioManager.MODE_IN_CALL }
    }.getOrNull() ?: false

    /** Below API 31 there is no mode listener: poll for up to 5 s for the switch into call mode. */
    private fun startModePolling() {
        // Each start takes a new generation. The thread checks every 50 ms for up to 5 s, stamps
        // the first hit on the poll thread and posts it; the post re-checks the generation so a
        // disconnect in between drops it.
        val generation = ++modePollGeneration
        val audioManager = appContext.getSystemService(AudioManager::class.java) ?: return
        Thread({
            val deadline = SystemClock.elapsedRealtime() + 5_000L
            while (generation == modePollGeneration && SystemClock.elapsedRealtime() < deadline) {
                val mode = runCatching { audioManager.mode }.getOrNull()
                if (mode == AudioManager.MODE_IN_COMMUNICATION || mode == AudioManager.MODE_IN_CALL) {
                    val at = SystemClock.elapsedRealtime()
                    main.post {
                        if (generation != modePollGeneration) return@post
                        greetingGate.onModeEntered(at)
                        flushHeldGreeting()
                    }
                    break
                }
                SystemClock.sleep(50L)
            }
        }, "aoq-mode-poll").start()
    }

    /** Feeds the test microphone into an external stream, paced at one 20 ms frame per tick. */
    private fun startMicInjection(eng: AoqClientEngine) {
        // The stream is only published: playout volume 0 keeps injected audio from playing
        // locally, and audio processing is off.
        val extConfig = AoqClientEngine.AoqAudioExternalStreamConfig().apply {
            trackType = AoqClientEngine.AoqTrackType.AoqTrackTypeAudio
            codecType = AoqClientEngine.AoqEncoderType.AoqEncoderTypeAudioPCM
            channels = 1
            sampleRate = 16_000
            publishVolume = 100
            playoutVolume = 0
            maxBufferDuration = MIC_INJECTION_BUFFER_MS
            enable3A = false
        }
        val ret = runCatching { eng.addAudioExternalStream(MIC_INJECTION_STREAM, extConfig) }.getOrDefault(-1)
        Logger.i(TAG, "mic injection external stream ret=$ret")
        // On failure micInjected stays false and no pump thread starts.
        if (ret != 0) return
        micInjected = true
        thread(isDaemon = true, name = "aoq-mic-injection") { lambdaPumpMicInjection(this, eng) }
    }

    private fun startDeviceWatch() {
        // The watcher receives a supplier of the currently selected route type and a callback that
        // re-applies routing preferring the reported type.
        deviceWatcher?.start(
            { AoqCallAudioRoute.currentSelectedType() },
            { reapplyRouteAndSyncSpeaker(it) },
        )
    }

    private fun stopDeviceWatch() {
        deviceWatcher?.stop()
    }

    /**
     * Returns true once posted. Any previous file is stopped and its callback dropped, and a fresh
     * UUID identifies this one. Local paths reach startTtsFile through a main post; remote paths
     * after downloading on ioExecutor.
     */
    override fun playTtsViaEngine(path: String, onFinished: () -> Unit): Boolean {
        if (engine == null || shuttingDown) return false
        main.post {
            // A disconnect that ran first has already shut down the io executor.
            if (shuttingDown) return@post
            stopTtsFileInternal()
            val fileId = UUID.randomUUID().toString()
            ttsFileId = fileId
            ttsOnFinished = onFinished
            resolveLocalFile(path) { fileName -> reportAudioPlaybackTiming(this, fileId, fileName) }
        }
        return true
    }

    private fun startTtsFile(fileId: String, fileName: String?) {
        // A file superseded by a newer play or a stop is ignored.
        if (ttsFileId != fileId) return
        val eng = engine
        // A failed download or a missing engine ends the file at once, so onFinished still runs.
        if (fileName == null || eng == null) {
            finishTtsFile(fileId)
            return
        }
        // Publish volume 0 means the file only plays on this device and is not sent to the server.
        val mixConfig = AoqClientEngine.AoqAudioFileMixConfig().apply {
            this.fileName = fileName
            cycles = 1
            startPosMs = 0L
            publishVolume = 0
            playoutVolume = 100
        }
        val ret = runCatching { eng.startAudioFile(fileId, mixConfig) }.getOrDefault(-1)
        Logger.i(TAG, "AOQ startAudioFile ret=$ret path=$fileName")
        if (ret != 0) finishTtsFile(fileId)
    }

    /** Remote paths are downloaded once into the cache; local paths pass straight through. */
    private fun resolveLocalFile(path: String, callback: (String?) -> Unit) {
        // The scheme check ignores case; anything else counts as a local path.
        if (!path.startsWith("http://", ignoreCase = true) && !path.startsWith("https://", ignoreCase = true)) {
            callback(path)
            return
        }
        ioExecutor.execute {
            val result = runCatching {
                val dir = File(appContext.cacheDir, "aoq_tts")
                dir.mkdirs()
                // The name comes from the URL's 32-bit hash read as unsigned, so a hashCode of -1
                // becomes 4294967295.
                val file = File(dir, "tts_" + (path.hashCode().toLong() and 0xffffffffL) + ".audio")
                // An existing non-empty file is reused. An empty one is downloaded again.
                if (!file.exists() || file.length() == 0L) {
                    // Downloading into a .part file and renaming it keeps a half-written download
                    // from ever appearing under the final name.
                    val part = File(dir, file.name + ".part")
                    URL(path).openStream().use { input ->
                        FileOutputStream(part).use { output -> input.copyTo(output) }
                    }
                    if (!part.renameTo(file)) throw IllegalStateException("rename failed")
                }
                file.absolutePath
            }
            result.exceptionOrNull()?.let { Logger.w(TAG, "AOQ tts download failed: ${it.message}") }
            // Null on any failure; the callback then reports the file as finished.
            callback(result.getOrNull())
        }
    }

    override fun stopTtsViaEngine() {
        main.post { stopTtsFileInternal() }
    }

    /**
     * The callback is cleared before stopping, so a stop never invokes onFinished, and the Stopped
     * state event later finds no matching id.
     */
    private fun stopTtsFileInternal() {
        val fileId = ttsFileId ?: return
        ttsFileId = null
        ttsOnFinished = null
        runCatching { engine?.stopAudioFile(fileId) }
    }

    private fun finishTtsFile(fileId: String?) {
        // Only the current file finishes; the fields are cleared before invoking, so a play
        // started from the callback begins clean.
        if (fileId != ttsFileId) return
        val callback = ttsOnFinished
        ttsFileId = null
        ttsOnFinished = null
        callback?.invoke()
    }

    private fun instructionsUpdate(text: String): String =
        AoqClientEvent.sessionUpdate(JsonObject().apply { addProperty("instructions", text) })

    /**
     * Waits for the first captured frame; if none arrives within
     * [FIRST_FRAME_FALLBACK_MS] the preview is released by the fallback timer.
     */
    private fun armFirstFrameWait() {
        val eng = engine ?: return
        // Cancelling first bumps the generation, which the fallback below captures.
        cancelFirstFrameWait()
        val generation = firstFrameGeneration
        awaitingFirstFrame = true
        val ok = runCatching {
            eng.setVideoFrameObserver(videoFrameListener) == 0 &&
                eng.enableVideoFrameObserver(
                    true,
                    AoqClientEngine.AoqVideoSource.AoqVideoSourceCaptured,
                    AoqClientEngine.AoqVideoObserverConfig(),
                ) == 0
        }.getOrDefault(false)
        // A failed observer only logs; the 3 s fallback still reports the preview ready.
        if (!ok) Logger.e(TAG, "AOQ 采集帧观察者开启失败，首帧改由兜底计时放行")
        val fallback = Runnable { onFirstFrame(generation, fromFallback = true) }
        firstFrameFallback = fallback
        main.postDelayed(fallback, FIRST_FRAME_FALLBACK_MS)
    }

    /**
     * The fallback timer calls it with fromFallback = true. Stale generations are ignored, the
     * wait is ended either way, and readiness is reported only if the camera is still on and not
     * suspended.
     */
    internal fun onFirstFrame(generation: Int, fromFallback: Boolean) {
        if (generation != firstFrameGeneration) return
        cancelFirstFrameWait()
        if (!videoOn || videoSuspended) return
        Logger.i(TAG, "AOQ 本地预览首帧就绪 fallback=$fromFallback")
        currentEventListener?.onCameraPreviewReady()
    }

    /**
     * Also turns the captured-frame observer off, so frames stop arriving once the wait ends.
     */
    private fun cancelFirstFrameWait() {
        firstFrameGeneration++
        awaitingFirstFrame = false
        firstFrameFallback?.let(main::removeCallbacks)
        firstFrameFallback = null
        val eng = engine ?: return
        runCatching {
            eng.enableVideoFrameObserver(
                false,
                AoqClientEngine.AoqVideoSource.AoqVideoSourceCaptured,
                AoqClientEngine.AoqVideoObserverConfig(),
            )
        }
    }

    private fun cancelInstructionsRetry() {
        instructionsRetry?.let(main::removeCallbacks)
        instructionsRetry = null
    }

    /** One-shot resend, dropped if the camera was toggled in the meantime. */
    private fun scheduleInstructionsRetry(text: String, generation: Int) {
        cancelInstructionsRetry()
        val retry = Runnable {
            instructionsRetry = null
            // Skipped when the camera was toggled again or is off; the retry fires at most once.
            if (videoGeneration != generation || !videoOn) return@Runnable
            sendSessionUpdate(instructionsUpdate(text))
        }
        instructionsRetry = retry
        main.postDelayed(retry, INSTRUCTIONS_RETRY_DELAY_MS)
    }

    /**
     * Fixed capture of 720 by 1280 pixels at 15 fps from the built-in camera.
     */
    private fun videoCaptureConfig(direction: CameraDirection): AoqClientEngine.AoqVideoCaptureConfig =
        AoqClientEngine.AoqVideoCaptureConfig().apply {
            width = VIDEO_CAPTURE_WIDTH
            height = VIDEO_CAPTURE_HEIGHT
            fps = VIDEO_CAPTURE_FPS
            isExternal = false
            cameraDirection = direction.toSdk()
        }

    private fun CameraDirection.toSdk(): AoqClientEngine.AoqCameraDirection = when (this) {
        CameraDirection.FRONT -> AoqClientEngine.AoqCameraDirection.AoqCameraDirectionFront
        CameraDirection.BACK -> AoqClientEngine.AoqCameraDirection.AoqCameraDirectionBack
    }

    /**
     * Needs both a live engine and a stored view; the crop mode fills the view.
     */
    private fun bindLocalVideoViewIfNeeded() {
        val eng = engine ?: return
        val view = localVideoView ?: return
        val canvas = AoqClientEngine.AoqVideoCanvas().apply {
            this.view = view
            renderMode = AoqClientEngine.AoqRenderMode.AoqRenderModeCrop
        }
        val ret = runCatching {
            eng.setLocalView(AoqClientEngine.AoqTrackType.AoqTrackTypeVideo, canvas)
        }.getOrDefault(-1)
        if (ret != 0) Logger.e(TAG, "AOQ setLocalView 失败 ret=$ret")
    }

    /**
     * A deep copy keeps activeTurnDetection from being shared into the outgoing JSON tree.
     */
    private fun turnDetectionUpdate(value: JsonElement): String =
        AoqClientEvent.sessionUpdate(JsonObject().apply { add("turn_detection", value.deepCopy()) })

    /**
     * Checks every 500 ms while an engine exists. Once the drain detector reports a stall it stops
     * rescheduling and handles the stall once.
     */
    private fun armStallPoller() {
        cancelStallPoller()
        val poller = object : Runnable {
            override fun run() {
                if (engine == null) return
                if (!drain.isStalled(now())) {
                    main.postDelayed(this, STALL_POLL_MS)
                    return
                }
                handlePlaybackStalled()
            }
        }
        stallPoller = poller
        main.postDelayed(poller, STALL_POLL_MS)
    }

    private fun cancelStallPoller() {
        stallPoller?.let(main::removeCallbacks)
        stallPoller = null
    }

    private fun handlePlaybackStalled() {
        cancelStallPoller()
        // A finish already held back is treated as played out; otherwise the response is abandoned
        // and reported as interrupted.
        if (pendingFinish) {
            Logger.e(TAG, "AOQ 播放断流（结束事件已到），按播完收尾")
            flushPendingFinish()
            return
        }
        Logger.e(TAG, "AOQ 播放断流（结束事件未到），按打断收尾")
        drain.cancelWaiting()
        mapper.abandonActiveResponse().forEach(::dispatch)
        emitStage(BotStage.INTERRUPTED)
    }

    /** Holds ANSWER_FINISH until playback has drained. */
    private fun deferFinishUntilDrained() {
        // The stall poller armed at ANSWERING keeps running alongside, and whichever reaches a
        // verdict first ends the round, since both clear pendingFinish.
        pendingFinish = true
        drain.beginWaiting(now())
        finishPoller?.let(main::removeCallbacks)
        val poller = object : Runnable {
            override fun run() {
                if (!pendingFinish || !drain.isWaiting) return
                val at = now()
                // Null means playback is still going, so the poll repeats every 50 ms.
                val reason = drain.drainReason(at)
                if (reason == null) {
                    main.postDelayed(this, DRAIN_POLL_MS)
                    return
                }
                val waitedMs = (drain.waited(at) * 1000).toInt()
                // A statistics timeout means no usable playback callbacks, so the round ends as
                // interrupted and the agent is reported unresponsive instead of finished.
                if (reason == AoqPlaybackDrainDetector.Reason.STATISTICS_TIMEOUT) {
                    Logger.e(TAG, "AOQ 播放回调超时，等待 ${waitedMs}ms，按异常收尾")
                    dropPendingFinish()
                    emitStage(BotStage.INTERRUPTED)
                    currentEventListener?.onIssue(CallIssue.AGENT_UNRESPONSIVE)
                } else {
                    val firstVoiced = playbackStats.firstVoicedDelayMs ?: "无"
                    Logger.d(
                        TAG,
                        "AOQ 播放结束估计(${reason.label})，等待 ${waitedMs}ms，上抛本轮结束；" +
                            "本轮有声≈${playbackStats.voicedMs}ms，首个有声帧 +${firstVoiced}ms，" +
                            "转写 ${playbackStats.transcriptChars} 字",
                    )
                    flushPendingFinish()
                }
            }
        }
        finishPoller = poller
        main.postDelayed(poller, DRAIN_POLL_MS)
    }

    /**
     * Ends the wait without emitting a stage; flushPendingFinish does the same cleanup but emits
     * ANSWER_FINISH if one was held.
     */
    private fun dropPendingFinish() {
        cancelStallPoller()
        finishPoller?.let(main::removeCallbacks)
        finishPoller = null
        drain.cancelWaiting()
        pendingFinish = false
    }

    private fun flushPendingFinish() {
        cancelStallPoller()
        finishPoller?.let(main::removeCallbacks)
        finishPoller = null
        drain.cancelWaiting()
        if (!pendingFinish) return
        pendingFinish = false
        emitStage(BotStage.ANSWER_FINISH)
    }

    private fun enqueueOrSend(json: String) {
        // Before readiness the message waits in pendingOutbound; after readiness it is sent at
        // once.
        if (sessionReady) send(json) else pendingOutbound.addLast(json)
    }

    private fun send(json: String) {
        // No engine means the message is dropped; send failures are only logged.
        val eng = engine ?: return
        val msg = AoqClientEngine.AoqDataMsg()
        msg.data = json.toByteArray(Charsets.UTF_8)
        val ret = runCatching { eng.sendDataMsg(msg) }.getOrDefault(-1)
        if (ret != 0) Logger.w(TAG, "AOQ sendDataMsg ret=$ret len=${json.length}")
    }

    private fun dropHeldGreeting() {
        heldGreeting = null
        main.removeCallbacks(greetingRetry)
    }

    /** Sends the held greeting once the greeting gate allows it, otherwise re-arms the retry. */
    private fun flushHeldGreeting() {
        val text = heldGreeting ?: return
        // The retry timer is cleared first so at most one stays armed.
        main.removeCallbacks(greetingRetry)
        if (shuttingDown) {
            heldGreeting = null
            return
        }
        val now = SystemClock.elapsedRealtime()
        // A null time keeps the greeting held with no timer; a later mode entry or
        // handleSessionReady flushes it again.
        val sendAt = greetingGate.sendAt(now) ?: return
        if (sendAt > now) {
            if (greetingGate.awaitingEntry()) {
                Logger.i(TAG, "AOQ 开场白扣住，等系统进入通话模式（兜底 ${sendAt - now}ms）")
            } else {
                Logger.i(TAG, "AOQ 开场白推迟 ${sendAt - now}ms 发出，避开进通话模式后的媒体静音")
            }
            main.postDelayed(greetingRetry, sendAt - now)
            return
        }
        heldGreeting = null
        // sendResponseCreate queues the greeting if the session is not ready yet.
        sendResponseCreate(AoqClientEvent.greeting(text, videoOn))
    }

    private fun sendSessionStartIfNeeded() {
        // Sends at most once per client, using realtime.config rather than a config swapped in by
        // applySessionConfig.
        if (didSendSessionStart) return
        val template = realtime.config ?: return
        val configJson = template.session ?: return
        didSendSessionStart = true
        main.removeCallbacks(sessionCreatedFallback)
        // With a preset camera and video support, a deep copy carries the video instructions so
        // the template stays unchanged.
        val payload = if (videoPreset && template.supportsVideo) {
            configJson.deepCopy().apply {
                addProperty("instructions", template.instructionsWithVideo)
            }
        } else {
            configJson
        }
        activeTurnDetection = configJson.get("turn_detection")?.deepCopy()
        sendSessionUpdate(AoqClientEvent.sessionUpdate(payload))
    }

    /**
     * session.update always goes straight to send, never through pendingOutbound, so it can go out
     * before readiness. A seq is taken even if no engine exists and nothing is sent.
     */
    private fun sendSessionUpdate(json: String): Int {
        val seq = acks.nextSeq()
        send(json)
        return seq
    }

    private fun sendResponseCreate(json: String) {
        // Recorded first, so the tracker holds this create and can hand it back from onFinished
        // after an ALREADY_ACTIVE conflict.
        responses.recordCreate(json)
        enqueueOrSend(json)
    }

    private fun finishResponse(responseId: String) {
        // Both response.done and output_item.done land here; a create deferred by the tracker is
        // sent again once the response it clashed with has finished.
        val deferred = responses.onFinished(responseId) ?: return
        Logger.i(TAG, "AOQ 在途回复已结束，补发被拒的 response.create")
        enqueueOrSend(deferred)
    }

    private fun failVideo(failure: CameraFailure) {
        // Does nothing unless the camera is on or preset. Otherwise every video flag is rolled
        // back, media stops, and base instructions are sent without waiting for an ack.
        if (!videoOn && !videoPreset) return
        videoGeneration++
        cancelInstructionsRetry()
        videoOn = false
        videoSuspended = false
        videoPreset = false
        videoPresetSuspended = false
        stopVideoMedia()
        config?.baseInstructions?.let { sendSessionUpdate(instructionsUpdate(it)) }
        Logger.e(TAG, "AOQ 相机失败 $failure，已回滚媒体与 instructions")
        currentEventListener?.onCameraFailed(failure)
    }

    internal fun handleConnectionStatus(status: AoqClientEngine.AoqConnectionStatus?) {
        when (status) {
            AoqClientEngine.AoqConnectionStatus.AoqConnectionStatusConnected -> {
                // The gate is told about every Connected, even after readiness.
                val readyToStart = sessionStartGate.onConnected()
                if (!sessionReady) {
                    // Only the first Connected is timed.
                    if (tConnectedAt == 0.0) tConnectedAt = now()
                    if (readyToStart) {
                        sendSessionStartIfNeeded()
                        return
                    }
                    // Reposted on each Connected before readiness, so the 3 s fallback counts from
                    // the latest one.
                    main.removeCallbacks(sessionCreatedFallback)
                    main.postDelayed(sessionCreatedFallback, SESSION_CREATED_FALLBACK_MS)
                    return
                }
                // A Connected after readiness is a reconnect: the loss watchdog stops and the
                // listener hears that the connection is back.
                main.removeCallbacks(connectionLossWatchdog)
                currentEventListener?.onConnectionRestored()
            }
            AoqClientEngine.AoqConnectionStatus.AoqConnectionStatusFailed -> {
                sessionStartGate.onDisconnected()
                Logger.e(TAG, "AOQ 连接失败")
                // Before readiness a failure ends the join; afterwards the listener is asked to
                // rebuild unless the call is ending.
                if (!sessionReady) {
                    failJoinIfPending()
                    return
                }
                main.removeCallbacks(connectionLossWatchdog)
                if (!shuttingDown) {
                    currentEventListener?.onIssue(CallIssue.CONNECTION_FAILED)
                }
            }
            AoqClientEngine.AoqConnectionStatus.AoqConnectionStatusDisconnected -> {
                sessionStartGate.onDisconnected()
                // A drop after readiness arms the 5 s watchdog, which a later Connected cancels.
                if (sessionReady && !shuttingDown) {
                    currentEventListener?.onConnectionLost()
                    main.removeCallbacks(connectionLossWatchdog)
                    main.postDelayed(connectionLossWatchdog, CONNECTION_LOSS_GRACE_MS)
                }
                // During shutdown engine is already null, so this is the awaited disconnect
                // callback: the fallback is cancelled and destruction starts now.
                if (engine == null && shuttingDown) {
                    main.removeCallbacks(destroyFallback)
                    destroyEngineIfOwner()
                }
            }
            else -> Unit
        }
    }

    internal fun handleServerEvent(event: AoqServerEvent) {
        when (event) {
            AoqServerEvent.SessionCreated -> {
                if (tSessionCreatedAt == 0.0) tSessionCreatedAt = now()
                // A session.created that arrives before Connected waits; the later Connected then
                // sends the first session.update.
                if (sessionStartGate.onSessionCreated()) {
                    sendSessionStartIfNeeded()
                } else if (!didSendSessionStart) {
                    Logger.w(TAG, "AOQ session.created 先于 Connected 到达，等连接就绪再发首帧 session.update")
                }
            }
            AoqServerEvent.SessionUpdated -> {
                acks.onUpdated()
                // Every update is acked, but only the first one makes the session ready.
                handleSessionReady()
            }
            AoqServerEvent.SpeechStopped -> tSpeechStoppedAt = now()
            // User speech means later commits come from the microphone, so pending frame-turn
            // commits are forgotten.
            AoqServerEvent.SpeechStarted -> pendingFrameCommits = 0
            is AoqServerEvent.InputAudioBufferCommitted -> {
                // Each frame-attached text turn hides one committed user item, so no user subtitle
                // is emitted for it.
                if (pendingFrameCommits > 0) {
                    pendingFrameCommits--
                    mapper.ignoreUserItem(event.itemId)
                }
            }
            is AoqServerEvent.ResponseCreated -> {
                responses.onCreated(event.responseId)
                playbackStats.onResponseCreated(now())
            }
            is AoqServerEvent.AudioTranscriptDone -> playbackStats.onTranscript(event.transcript)
            is AoqServerEvent.ResponseDone -> finishResponse(event.responseId)
            is AoqServerEvent.OutputItemDone -> finishResponse(event.responseId)
            is AoqServerEvent.Error -> handleServerError(event)
            else -> Unit
        }
        // Every event, including those handled above, also goes through the mapper for stages and
        // subtitles.
        mapper.map(event).forEach(::dispatch)
    }

    private fun handleServerError(event: AoqServerEvent.Error) {
        val conflict = AoqResponseTracker.Conflict.from(event.message)
        // Only response conflicts are handled; other model errors are logged and never shown to
        // the user.
        if (conflict == null) {
            Logger.e(TAG, "AOQ 模型报错（不提示用户） code=${event.code} msg=${event.message}")
            return
        }
        responses.onConflict(conflict)
        when (conflict) {
            AoqResponseTracker.Conflict.NONE_ACTIVE ->
                Logger.d(TAG, "AOQ response.cancel 时已无在途回复，忽略")
            AoqResponseTracker.Conflict.ALREADY_ACTIVE ->
                Logger.w(TAG, "AOQ response.create 撞上在途回复，等它结束后补发")
        }
    }

    /** First session.updated: start audio, observers and any preset camera, then flush queued messages. */
    private fun handleSessionReady() {
        // Runs once. Without an engine it returns before marking the session ready.
        if (sessionReady) return
        val eng = engine ?: return
        sessionReady = true
        main.removeCallbacks(connectWatchdog)
        // Playback frames stamped before this moment are dropped by the playback callback.
        lastPlaybackFrameAt = now()
        val readOnly = AoqClientEngine.AoqAudioObserverMode.AoqAudioObserverModeReadOnly
        val playbackObserverConfig = AoqClientEngine.AoqAudioObserverConfig().apply {
            // 16 kHz mono keeps the playback callback's duration formula valid.
            sampleRate = PLAYBACK_OBSERVER_SAMPLE_RATE
            channels = 1
            mode = readOnly
        }
        val delegateRet = eng.setAudioFrameObserver(frameListener)
        val observerRet = eng.enableAudioFrameObserver(
            true,
            AoqClientEngine.AoqAudioSource.AoqAudioSourcePlayback,
            playbackObserverConfig,
        )
        if (delegateRet != 0 || observerRet != 0) {
            Logger.e(
                TAG,
                "AOQ playback observer 开启失败 delegate=$delegateRet observer=$observerRet，使用播放统计兜底",
            )
        }
        // The captured observer is enabled only if a user frame listener was set before readiness;
        // a later listener does not turn it on.
        if (userAudioFrameListener != null) {
            val capturedObserverConfig = AoqClientEngine.AoqAudioObserverConfig().apply {
                sampleRate = 16_000
                channels = 1
                mode = readOnly
            }
            val capturedRet = eng.enableAudioFrameObserver(
                true,
                AoqClientEngine.AoqAudioSource.AoqAudioSourceCaptured,
                capturedObserverConfig,
            )
            if (capturedRet != 0) {
                Logger.e(TAG, "AOQ captured observer 开启失败 ret=$capturedRet，本通电话的直接说话不做发音评测")
            }
        }
        val playbackConfig = AoqClientEngine.AoqAudioPlaybackConfig().apply {
            isVoipMode = true
            // The speaker is the default unless an external route is selected.
            isDefaultSpeaker = !AoqCallAudioRoute.isExternalSelected()
            isExternal = false
            channel = 1
        }
        val captureConfig = AoqClientEngine.AoqAudioCaptureConfig().apply {
            // With mic injection active, capture is external and fed by the pump.
            isExternal = MicInjection.isActive()
            isVoipMode = true
            channel = 1
        }
        // The mode is read before the player starts; below API 31 and not yet in call mode,
        // polling reports the later switch to the greeting gate.
        val inCallMode = isInCallMode()
        val playerRet = eng.startAudioPlayer(playbackConfig)
        greetingGate.onPlayerStarted(SystemClock.elapsedRealtime(), inCallMode)
        if (Build.VERSION.SDK_INT < 31 && !inCallMode) startModePolling()
        reapplyRouteAndSyncSpeaker()
        val captureRet = eng.startAudioCapture(captureConfig)
        val publishRet = eng.enableSendMediaStream(AoqClientEngine.AoqTrackType.AoqTrackTypeAudio, true)
        if (MicInjection.isActive()) startMicInjection(eng)
        Logger.i(TAG, "AOQ session ready player=$playerRet capture=$captureRet publish=$publishRet")
        tSessionReadyAt = now()
        // For example, connect at 100.0 s and Connected at 100.4 s log 400 ms. After a fallback
        // tSessionCreatedAt is 0.0, so max() measures the update from Connected.
        val connectMs = ms(tConnectAt, tConnectedAt)
        val createdText = if (sessionCreatedFromFallback) {
            "未收到(3s兜底)"
        } else {
            "${ms(tConnectedAt, tSessionCreatedAt)}ms"
        }
        val updateMs = ms(max(tSessionCreatedAt, tConnectedAt), tSessionReadyAt)
        val totalMs = ms(tConnectAt, tSessionReadyAt)
        Logger.i(
            TAG,
            "AOQ 时序 connect→connected=${connectMs}ms, connected→session.created=$createdText, " +
                "session.update→updated=${updateMs}ms, 建连合计=${totalMs}ms",
        )
        // Local volume indication every 100 ms with smoothing 3.
        val volumeConfig = AoqClientEngine.AoqAudioVolumeIndicationConfig().apply {
            interval = 100
            smooth = 3
        }
        eng.enableLocalAudioVolumeIndication(volumeConfig)
        // A preset camera is consumed here. Suspended presets are only marked on and started on
        // resume; otherwise capture starts now. A config without video reports RUNTIME_ERROR.
        if (videoPreset) {
            videoPreset = false
            val presetSuspended = videoPresetSuspended
            videoPresetSuspended = false
            if (isVideoAvailable()) {
                if (presetSuspended) {
                    videoOn = true
                    videoSuspended = true
                    Logger.i(TAG, "AOQ 相机按已暂停预置（页面在后台），回前台再起采集")
                } else if (!startVideoMedia()) {
                    currentEventListener?.onCameraFailed(CameraFailure.OPEN_FAILED)
                }
            } else {
                currentEventListener?.onCameraFailed(CameraFailure.RUNTIME_ERROR)
            }
        }
        // Queued messages leave in FIFO order before the greeting, so earlier text and creates go
        // first.
        while (pendingOutbound.isNotEmpty()) {
            send(pendingOutbound.removeFirst())
        }
        flushHeldGreeting()
        currentEventListener?.onConnectionStateChanged(RealtimeConnectionState.CONNECTED)
    }

    internal fun handleVideoDeviceState(code: AoqClientEngine.AoqVideoDeviceStateCode, reason: Int) {
        when (code) {
            AoqClientEngine.AoqVideoDeviceStateCode.AoqVideoDeviceCaptureFail ->
                failVideo(CameraFailure.fromSdkReason(reason))
            // A capture stop within 1 s of the last start is ignored, as are stops while the
            // camera is off or suspended.
            AoqClientEngine.AoqVideoDeviceStateCode.AoqVideoDeviceCaptureStopped ->
                if (videoOn && !videoSuspended && now() - lastVideoStartAt > VIDEO_RESTART_GRACE_SEC) {
                    failVideo(CameraFailure.RUNTIME_ERROR)
                }
            else -> Unit
        }
    }

    internal fun handleAudioFileState(fileId: String?, code: AoqClientEngine.AoqAudioFileStateCode?) {
        // Events for a stopped or replaced file are ignored. Ended, failed and stopped all end the
        // current file.
        if (fileId != ttsFileId) return
        when (code) {
            AoqClientEngine.AoqAudioFileStateCode.AoqAudioFileEnded,
            AoqClientEngine.AoqAudioFileStateCode.AoqAudioFileFailed,
            AoqClientEngine.AoqAudioFileStateCode.AoqAudioFileStopped,
            -> finishTtsFile(fileId)
            else -> Unit
        }
    }

    private fun dispatch(mapped: AoqEventMapper.Mapped) {
        when (mapped) {
            is AoqEventMapper.Mapped.Stage -> when (mapped.stage) {
                // ANSWER_FINISH is held until the drain detector confirms playback ended.
                BotStage.ANSWER_FINISH -> deferFinishUntilDrained()
                BotStage.LISTENING, BotStage.INTERRUPTED -> {
                    dropPendingFinish()
                    emitStage(mapped.stage)
                }
                BotStage.ANSWERING -> {
                    // A finish still held from the previous round is emitted first, so
                    // ANSWER_FINISH always comes before the new ANSWERING.
                    flushPendingFinish()
                    drain.roundDidStart(now())
                    armStallPoller()
                    logAnsweringLatency()
                    emitStage(BotStage.ANSWERING)
                }
                BotStage.THINKING -> {
                    flushPendingFinish()
                    emitStage(BotStage.THINKING)
                }
            }
            is AoqEventMapper.Mapped.UserSubtitle ->
                currentEventListener?.onUserTranscriptCompleted(mapped.itemId, mapped.text, false)
            is AoqEventMapper.Mapped.BotSubtitle ->
                currentEventListener?.onBotTranscriptCompleted(mapped.itemId, mapped.text)
        }
    }

    /**
     * The first ANSWERING is timed from session readiness. Later ones are timed from the last
     * speech_stopped, which is used up once logged.
     */
    private fun logAnsweringLatency() {
        val at = now()
        if (!firstAnsweringLogged) {
            firstAnsweringLogged = true
            Logger.i(
                TAG,
                "AOQ 时序 session.updated→首次出声=${ms(tSessionReadyAt, at)}ms" +
                    "（connect 起算 ${ms(tConnectAt, at)}ms）",
            )
            return
        }
        val stoppedAt = tSpeechStoppedAt
        if (stoppedAt > 0.0) {
            Logger.i(TAG, "AOQ 时序 speech_stopped→出声=${ms(stoppedAt, at)}ms（含服务端 VAD 静音判停）")
            tSpeechStoppedAt = 0.0
        }
    }

    private fun emitStage(stage: BotStage) {
        // botSpeaking follows every stage emitted by this class.
        botSpeaking = stage == BotStage.ANSWERING
        currentEventListener?.onBotStageChanged(stage)
    }

    companion object {
        private const val AI_LEVEL_EMIT_INTERVAL = 0.1
        private const val CONNECTION_LOSS_GRACE_MS = 5000L
        private const val CONNECT_TIMEOUT_MS = 20000L
        private const val DISCONNECT_GRACE_MS = 1500L
        private const val DRAIN_POLL_MS = 50L
        private const val FIRST_FRAME_FALLBACK_MS = 3000L
        private const val FIRST_FRAME_RENDER_SLACK_MS = 80L
        private const val FLOOR_DB = -50.0
        private const val FRAME_COLLECT_WINDOW_MS = 600L
        private const val INSTRUCTIONS_RETRY_DELAY_MS = 1000L
        private const val INTERRUPT_FADE_MS = 60
        private const val MIC_INJECTION_BUFFER_MS = 1000
        private const val MIC_INJECTION_FRAME_MS = 20
        private const val MIC_INJECTION_STREAM = "autotest_mic"
        private const val PLAYBACK_OBSERVER_SAMPLE_RATE = 16000
        private const val PLAYBACK_VOLUME_FALLBACK_DELAY = 0.5
        private const val SESSION_CREATED_FALLBACK_MS = 3000L
        private const val SESSION_UPDATE_ACK_TIMEOUT_MS = 3000L
        private const val STALL_POLL_MS = 500L
        private const val TAG = "AoqRtcClient"
        private const val VIDEO_CAPTURE_FPS = 15
        private const val VIDEO_CAPTURE_HEIGHT = 1280
        private const val VIDEO_CAPTURE_WIDTH = 720
        private const val VIDEO_RESTART_GRACE_SEC = 1.0

        /** The client that currently owns the process-wide engine. */
        @Volatile private var currentOwner: AoqRtcClient? = null
        /**
         * One thread for all engine destroys and connect hand-offs, so they run strictly in
         * submission order.
         */
        private val engineTeardown: ExecutorService =
            Executors.newSingleThreadExecutor(::newTeardownThread)

        /** Feeds the test microphone, one 20 ms frame per tick, while injection stays on for this engine (Java callers get Unit). */
        @JvmStatic
        fun lambdaPumpMicInjection(client: AoqRtcClient, eng: AoqClientEngine): Any {
            // Paces by wall time: after 105 ms, 105 / 20 = 5 frames are due; with 5 already sent
            // it sleeps 10 ms.
            val startMs = SystemClock.elapsedRealtime()
            var frames = 0L
            // Ends once injection is switched off or this engine is replaced or cleared.
            while (client.micInjected && client.engine === eng) {
                if (frames >= (SystemClock.elapsedRealtime() - startMs) / MIC_INJECTION_FRAME_MS) {
                    SystemClock.sleep(10L)
                    continue
                }
                // 640 bytes = 320 samples × 2 bytes = 20 ms of 16 kHz mono.
                val frame = ByteArray(640)
                MicInjection.overwriteRtc(frame, 640)
                // Muting zeroes the frame after it is filled, so silence is still pushed at the
                // same pace.
                if (client.captureMuted) frame.fill(0, 0, 640)
                val data = AoqClientEngine.AoqAudioFrameData().apply {
                    dataPtr = frame
                    dataSize = 640
                    numOfSamples = 320
                    bytesPerSample = 2
                    numOfChannels = 1
                    samplesPerSec = 16_000
                }
                runCatching { eng.pushAudioExternalStreamData(MIC_INJECTION_STREAM, data) }
                // The local listener also gets the injected audio, standing in for the
                // captured-frame path that returns early during injection.
                client.userAudioFrameListener?.onUserAudioFrame(frame, 16_000, 1)
                frames++
            }
            return Unit
        }

        /** A downloaded TTS file (or null on failure) goes back to the main thread to start playing. */
        @JvmStatic
        fun reportAudioPlaybackTiming(client: AoqRtcClient, fileId: String, fileName: String?) {
            // Always posts, so startTtsFile runs on main whichever thread the file was resolved
            // on.
            client.main.post { client.startTtsFile(fileId, fileName) }
        }

        @JvmStatic
        fun newIoThread(runnable: Runnable): Thread = Thread(runnable, "aoq-io")

        @JvmStatic
        fun newTeardownThread(runnable: Runnable): Thread = Thread(runnable, "aoq-teardown")
        /**
         * Counts destroys queued but not yet finished; incremented before execute so
         * runAfterEngineTeardown never misses one.
         */
        private val pendingTeardowns = AtomicInteger(0)

        /**
         * Destroys the static engine and times it; failures are only logged.
         */
        private fun destroyEngineTimed(reason: String) {
            val start = SystemClock.elapsedRealtime()
            runCatching { AoqClientEngine.destroy() }
                .onFailure { Logger.w(TAG, "AOQ destroy failed: ${it.message}") }
            Logger.i(TAG, "AOQ destroy($reason) ${SystemClock.elapsedRealtime() - start}ms")
        }

        /** Milliseconds between two [now] stamps, or -1 when either is unset. */
        private fun ms(from: Double, to: Double): Int {
            // For example, from 100.0 to 100.25 gives 250.
            if (from <= 0.0 || to <= 0.0) return -1
            return ((to - from) * 1000).toInt()
        }

        /**
         * Seconds since boot as a Double with millisecond resolution.
         */
        internal fun now(): Double = SystemClock.elapsedRealtime() / 1000.0

        /** RMS level of 16-bit little-endian PCM, mapped from [FLOOR_DB]..0 dBFS to 0..1. */
        internal fun pcmLevel(data: ByteArray, size: Int): Float {
            val samples = size / 2
            if (samples <= 0) return 0f
            var sum = 0.0
            var i = 0
            while (i + 1 < size) {
                // Joins a little-endian pair, with the low byte masked and the high byte signed;
                // bytes 0x00, 0x80 give -32768.
                val sample = ((data[i + 1].toInt() shl 8) or (data[i].toInt() and 0xff)).toShort().toDouble()
                sum += sample * sample
                i += 2
            }
            val rms = sqrt(sum / samples)
            // An RMS below 1 is treated as silence, so the log below never sees values near zero.
            if (rms < 1.0) return 0f
            // An RMS of 3277 is about -20 dBFS and maps to (-20 + 50) / 50 = 0.6; full scale gives
            // 1, and anything below -50 dBFS is clamped to 0.
            return ((log10(rms / 32767.0) * 20 - FLOOR_DB) / -FLOOR_DB).toFloat().coerceIn(0f, 1f)
        }
    }
}
