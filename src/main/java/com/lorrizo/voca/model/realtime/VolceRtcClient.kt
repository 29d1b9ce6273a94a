/*
 * Joins an RTC room alongside a voice bot and turns the room's audio, messages and events into
 * calls on an RtcClient.EventListener. connect() checks the token fields, takes audio focus,
 * builds the engine, sets up record-frame forwarding or the MicInjection processor, starts capture
 * and joins the room. The room handler's first success state marks the client connected and turns
 * on volume reports. The bot's uid is taken from the first remote user seen joining, publishing or
 * in a volume report; TTS sent before that waits in a queue that is flushed when the uid is known.
 * Outbound commands are "ctrl" binary frames, and inbound text and binary frames become
 * transcripts, bot stage changes or command rejections that TtsRejectRetry may resend.
 * disconnect() clears queued work, asks the backend to stop the bot, then leaves the room, stops
 * playback, destroys the engine and releases the audio route, in that order.
 */
package com.lorrizo.voca.model.realtime

import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.VolceStopBotRequest
import com.lorrizo.request.data.VolceTokenData
import com.lorrizo.voca.model.autotest.MicInjection
import com.lorrizo.voca.model.network.AppGraph
import com.ss.bytertc.engine.IAudioFrameObserver
import com.ss.bytertc.engine.IAudioFrameProcessor
import com.ss.bytertc.engine.IMediaPlayerEventHandler
import com.ss.bytertc.engine.RTCEngine
import com.ss.bytertc.engine.RTCRoom
import com.ss.bytertc.engine.RTCRoomConfig
import com.ss.bytertc.engine.UserInfo
import com.ss.bytertc.engine.audio.IMediaPlayer
import com.ss.bytertc.engine.data.AudioChannel
import com.ss.bytertc.engine.data.AudioFormat
import com.ss.bytertc.engine.data.AudioFrameCallbackMethod
import com.ss.bytertc.engine.data.AudioMixingType
import com.ss.bytertc.engine.data.AudioProcessorMethod
import com.ss.bytertc.engine.data.AudioPropertiesConfig
import com.ss.bytertc.engine.data.AudioRoute
import com.ss.bytertc.engine.data.AudioSampleRate
import com.ss.bytertc.engine.data.EngineConfig
import com.ss.bytertc.engine.data.LocalAudioPropertiesInfo
import com.ss.bytertc.engine.data.MediaPlayerConfig
import com.ss.bytertc.engine.data.PlayerError
import com.ss.bytertc.engine.data.PlayerEvent
import com.ss.bytertc.engine.data.PlayerState
import com.ss.bytertc.engine.data.PublishState
import com.ss.bytertc.engine.data.PublishStateChangeReason
import com.ss.bytertc.engine.data.RemoteAudioPropertiesInfo
import com.ss.bytertc.engine.data.RemoteStreamKey
import com.ss.bytertc.engine.data.StreamIndex
import com.ss.bytertc.engine.data.SubscribeState
import com.ss.bytertc.engine.data.SubscribeStateChangeReason
import com.ss.bytertc.engine.handler.IRTCEngineEventHandler
import com.ss.bytertc.engine.handler.IRTCRoomEventHandler
import com.ss.bytertc.engine.type.AudioDeviceType
import com.ss.bytertc.engine.type.AudioScenarioType
import com.ss.bytertc.engine.type.ChannelProfile
import com.ss.bytertc.engine.type.MediaStreamType
import com.ss.bytertc.engine.type.MessageConfig
import com.ss.bytertc.engine.type.RTCRoomStats
import com.ss.bytertc.engine.type.StreamRemoveReason
import com.ss.bytertc.engine.type.SubtitleErrorCode
import com.ss.bytertc.engine.type.SubtitleMessage
import com.ss.bytertc.engine.type.SubtitleState
import com.ss.bytertc.engine.utils.IAudioFrame
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.StandardCharsets
import org.json.JSONObject

/**
 * [RtcClient] implementation on the Volcengine RTC Android SDK.
 */
class VolceRtcClient(
    context: Context,
    private val appId: String,
    private val tokenData: VolceTokenData,
    eventListener: RtcClient.EventListener?
) : RtcClient {

    /**
     * LINEAR_VOLUME_VISUAL_MAX is the divisor in normalizeAudioLevel, so a linearVolume of 40
     * draws half height and anything from 80 up draws full height.
     */
    companion object {
        private const val TAG = "VolceRtcClient"
        /** Audio properties report interval. */
        private const val AUDIO_PROPERTIES_INTERVAL_MS = 100
        /** `linearVolume` that maps to a full waveform level. */
        private const val LINEAR_VOLUME_VISUAL_MAX = 80f
        // Stat event sent when the bot rejects a command.
        private const val EVENT_COMMAND_REJECTED = "CommandRejected"
        /** Media player id used for local TTS playback. */
        private const val TTS_PLAYER_ID = 0
        /** SDK error codes reported as a failed connection once connected. */
        private val UNRECOVERABLE_ERROR_CODES = setOf(
            -1000, -1009, -1010, -1004,
            -1006, -1011, -1002, -1003
        )
    }

    override val provider: RtcProvider = RtcProvider.VOLCE

    /**
     * The application context is held here and handed to EngineConfig, so the engine and the audio
     * manager are not tied to the Context passed in.
     */
    private val appContext = context.applicationContext
    /**
     * Main-looper handler used for delayed resends of rejected commands, for the CONNECTED
     * notification and by the audio route manager.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val audioManager: AudioManager =
        appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /** 通话音频生命周期薄壳 ; 业务只调 route.* 不碰 focus/mode/route/watch。 */
    private val audioRoute: RtcAudioRouteManager = RtcAudioRouteManager(audioManager, mainHandler).also {
        // When focus comes back, the call route is applied again; refreshOutputRouteAndGain only
        // calls ensureCallAudioRoute.
        it.onAudioFocusRegained = { refreshOutputRouteAndGain() }
    }

    /**
     * engine is assigned early in connect, and connect returns at once while it is non-null;
     * disconnect sets it back to null.
     */
    private var engine: RTCEngine? = null
    /**
     * room is set only after joinRoom returns; sendCtrlToBot and setBotPlaybackVolume drop their
     * work while it is null.
     */
    private var room: RTCRoom? = null
    /**
     * Becomes true on the first room state 0 and false in disconnect or onLeaveRoom; engine and
     * room errors are reported as CallIssue only while it is true.
     */
    @Volatile private var connected = false
    /**
     * Set by the first disconnect; later disconnect calls return at once, and resendRejected
     * checks it so delayed resends stop after teardown.
     */
    @Volatile private var shuttingDown = false
    /**
     * Supplied through setTaskId; disconnect sends the stop-bot request only when this and the
     * room id are both non-blank.
     */
    @Volatile private var taskId: String? = null
    /** Bot's RTC uid, taken from the first remote user seen. */
    @Volatile private var botUserId: String? = null
    /** True while the bot is answering (from conversation stage frames). */
    @Volatile private var botSpeaking = false

    /**
     * Volatile because it is read from SDK callbacks and from main-handler posts while
     * setEventListener may replace it.
     */
    @Volatile private var currentEventListener: RtcClient.EventListener? = eventListener
    /**
     * Read inside both record-frame paths; setting it through setUserAudioFrameListener also turns
     * the engine's record callback on or off.
     */
    @Volatile private var userAudioFrameListener: RtcClient.UserAudioFrameListener? = null
    /**
     * Receives 0..1 levels from local volume reports, which arrive only after the room connects
     * and enables them.
     */
    private var userAudioLevelListener: RtcClient.AudioLevelListener? = null
    /**
     * Receives 0..1 levels of the loudest remote stream, as chosen in
     * onRemoteAudioPropertiesReport.
     */
    private var aiAudioLevelListener: RtcClient.AudioLevelListener? = null
    /**
     * Mirrors setCaptureMuted so the injection processor can zero its output even though it writes
     * over the captured frame.
     */
    @Volatile private var captureMuted = false

    /** Media player currently used for local TTS playback. */
    private var ttsPlayer: IMediaPlayer? = null
    /** Bumped per playTtsViaEngine so stale player callbacks can't finish a
     * newer file's session. */
    private var ttsPlaySeq = 0

    /**
     * Runs only the stop-bot network call from disconnect; the SupervisorJob keeps one failed
     * launch from cancelling the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /** Outbound TTS that arrived before the bot joined the room (bot
     *  uid unknown). Flushed in order once [botUserId] resolves. */
    private val pendingTTSQueue = mutableListOf<Pair<String, Int>>()

    /** Retry state for rejected TTS commands. */
    private val ttsRetry = TtsRejectRetry()
    /** Separate retry state for ExternalTextToLLM commands. */
    private val llmTextRetry = TtsRejectRetry(commands = TtsRejectRetry.LLM_TEXT_COMMANDS)
    /**
     * Guards both TtsRejectRetry instances: every onSent, onRejected, isCurrent and clear call
     * takes this lock.
     */
    private val ttsRetryLock = Any()
    /**
     * Guards pendingTTSQueue and the write of botUserId together, so sendTTSCommand cannot enqueue
     * after setBotUserIdIfAbsent has already copied the queue.
     */
    private val pendingTTSLock = Any()

    /** True while the [MicInjection] processor replaces captured audio. */
    @Volatile private var micInjected = false
    /**
     * Registered only when MicInjection.isActive() was true at connect time, and enabled for
     * record frames in 16 kHz mono.
     */
    private val micInjectionProcessor: IAudioFrameProcessor = object : IAudioFrameProcessor {
        override fun onProcessRecordAudioFrame(frame: IAudioFrame): Int {
            // Only 16 kHz mono frames are replaced; other formats pass through.
            val buffer = frame.dataBuffer ?: return 0
            // Copy length is the smaller of the reported size and the buffer capacity, so a
            // reported size larger than the buffer does not overrun it.
            val len = minOf(frame.data_size(), buffer.capacity())
            if (len <= 0) return 0
            if (frame.sample_rate() != AudioSampleRate.AUDIO_SAMPLE_RATE_16000
                || frame.channel() != AudioChannel.AUDIO_CHANNEL_MONO
            ) return 0
            // MicInjection.overwriteRtc fills this array; when it returns false the captured frame
            // is left as recorded and nothing is forwarded.
            val data = ByteArray(len)
            if (!MicInjection.overwriteRtc(data, len)) return 0
            // Muted capture sends silence.
            if (captureMuted) data.fill(0)
            // duplicate() gives a separate position, so the write starts at index 0 without moving
            // the frame buffer's own position.
            buffer.duplicate().apply { position(0) }.put(data)
            // The injected audio is also handed to the user audio frame listener.
            userAudioFrameListener?.onUserAudioFrame(data, 16_000, 1)
            return 0
        }
        // The other processor hooks leave their frames unchanged.
        override fun onProcessRemoteUserAudioFrame(streamKey: RemoteStreamKey, frame: IAudioFrame): Int = 0
        override fun onProcessPlayBackAudioFrame(frame: IAudioFrame): Int = 0
        override fun onProcessScreenAudioFrame(frame: IAudioFrame): Int = 0
        override fun onProcessEarMonitorAudioFrame(frame: IAudioFrame): Int = 0
    }

    /**
     * Forwards recorded frames to the user audio frame listener unless mic
     * injection is active.
     */
    private val audioFrameObserver: IAudioFrameObserver = object : IAudioFrameObserver {
        // Runs for record frames once enableAudioFrameCallback has been applied with a non-null
        // listener.
        override fun onRecordAudioFrame(frame: IAudioFrame) {
            // Skipped during mic injection because the processor already forwards the injected
            // audio, so frames are not reported twice.
            if (micInjected) return
            val cb = userAudioFrameListener ?: return
            val rawSize = frame.data_size()
            val buf = frame.getDataBuffer() ?: return
            if (rawSize <= 0) return
            // Reading from a duplicate at position 0 leaves the SDK buffer's position untouched.
            val dup = buf.duplicate().apply { position(0) }
            // The copy is capped by what the buffer holds: a reported 640 bytes over a 320-byte
            // buffer copies 320.
            val data = ByteArray(minOf(rawSize, dup.remaining()))
            dup.get(data)
            // Each known sample rate enum becomes its rate in Hz; any other value falls back to
            // 16000, the rate requested from the engine.
            val sr = when (frame.sample_rate()) {
                AudioSampleRate.AUDIO_SAMPLE_RATE_8000 -> 8_000
                AudioSampleRate.AUDIO_SAMPLE_RATE_11025 -> 11_025
                AudioSampleRate.AUDIO_SAMPLE_RATE_16000 -> 16_000
                AudioSampleRate.AUDIO_SAMPLE_RATE_22050 -> 22_050
                AudioSampleRate.AUDIO_SAMPLE_RATE_24000 -> 24_000
                AudioSampleRate.AUDIO_SAMPLE_RATE_32000 -> 32_000
                AudioSampleRate.AUDIO_SAMPLE_RATE_44100 -> 44_100
                AudioSampleRate.AUDIO_SAMPLE_RATE_48000 -> 48_000
                else -> 16_000
            }
            // Only an explicit stereo channel counts as 2; every other value is reported as mono.
            val channels = if (frame.channel() == AudioChannel.AUDIO_CHANNEL_STEREO) 2 else 1
            cb.onUserAudioFrame(data, sr, channels)
        }
        // Playback, remote, mixed and capture-mixed frames are not forwarded.
        override fun onPlaybackAudioFrame(frame: IAudioFrame) {}
        override fun onRemoteUserAudioFrame(
            streamKey: com.ss.bytertc.engine.data.RemoteStreamKey,
            frame: IAudioFrame
        ) {}
        override fun onMixedAudioFrame(frame: IAudioFrame) {}
        override fun onCaptureMixedAudioFrame(frame: IAudioFrame) {}
    }

    /**
     * Called from connect after the frame callback setup and before startAudioCapture; micInjected
     * is set first, so the observer stops forwarding as soon as injection is active.
     */
    private fun applyMicInjection(e: RTCEngine) {
        micInjected = MicInjection.isActive()
        if (!micInjected) return
        runCatching {
            e.registerAudioProcessor(micInjectionProcessor)
            val ret = e.enableAudioProcessor(
                AudioProcessorMethod.AUDIO_FRAME_PROCESSOR_RECORD,
                AudioFormat(AudioSampleRate.AUDIO_SAMPLE_RATE_16000,
                    AudioChannel.AUDIO_CHANNEL_MONO)
            )
            Logger.i(TAG, "mic injection processor ret=$ret")
        }.onFailure {
            Logger.w(TAG, "mic injection processor failed: ${it.message}")
            // A failed registration clears the flag, so the observer resumes forwarding and
            // disconnect does not try to disable the processor.
            micInjected = false
        }
    }

    /**
     * Does nothing without an engine, so a listener set before connect takes effect when connect
     * calls this; a null listener disables the record callback but leaves the observer registered.
     */
    private fun applyUserAudioFrameCallback() {
        val e = engine ?: return
        runCatching {
            if (userAudioFrameListener != null) {
                e.registerAudioFrameObserver(audioFrameObserver)
                val ret = e.enableAudioFrameCallback(
                    AudioFrameCallbackMethod.AUDIO_FRAME_CALLBACK_RECORD,
                    AudioFormat(AudioSampleRate.AUDIO_SAMPLE_RATE_16000,
                        AudioChannel.AUDIO_CHANNEL_MONO)
                )
                Logger.i(TAG, "enableAudioFrameCallback(record) ret=$ret")
            } else {
                e.disableAudioFrameCallback(AudioFrameCallbackMethod.AUDIO_FRAME_CALLBACK_RECORD)
            }
        }.onFailure { Logger.w(TAG, "user audio frame callback failed: ${it.message}") }
    }

    // Bot ctrl frame: "ctrl" + uint32_be(json len) + UTF-8 json.
    private fun buildCtrlPayload(json: JSONObject): ByteArray {
        // Example: {"Command":"interrupt"} is 23 UTF-8 bytes, so the frame is 4 + 4 + 23 = 31
        // bytes with length bytes 00 00 00 17; the length counts UTF-8 bytes, not characters.
        val magic = "ctrl".toByteArray(StandardCharsets.UTF_8)
        val body = json.toString().toByteArray(StandardCharsets.UTF_8)
        return ByteBuffer
            .allocate(magic.size + 4 + body.size)
            .order(ByteOrder.BIG_ENDIAN)
            .put(magic)
            .putInt(body.size)
            .put(body)
            .array()
    }

    /**
     * Every bot transcript path ends here; nothing is delivered while no listener is set.
     */
    private fun deliverBotTranscript(itemId: String, text: String) {
        currentEventListener?.onBotTranscriptCompleted(itemId, text)
    }

    /**
     * Items with no user of their own take uid, or an empty string when uid is null; items whose
     * user matches the local token user become user transcripts and all others become bot
     * transcripts.
     */
    private fun deliverSubtitleItems(
        uid: String?, json: String, fromServerRelay: Boolean = false
    ) {
        val fallbackUid = uid.orEmpty()
        for (item in AigcSubtitleFrame.parseItems(json, fallbackUid)) {
            // A round id gives a stable id, so userId "u1" in round 3 always yields "u1-r3";
            // without one, a timestamp makes each item's id new.
            val itemId = item.roundId?.let { "${item.userId}-r$it" }
                ?: "${item.userId}-${System.currentTimeMillis()}"
            if (item.userId == tokenData.userId) {
                deliverUserTranscript(itemId, item.text, fromServerRelay)
            } else {
                deliverBotTranscript(itemId, item.text)
            }
        }
    }

    /**
     * fromServerRelay is true only for subtitle frames from the point-to-point user channel.
     */
    private fun deliverUserTranscript(
        itemId: String, text: String, fromServerRelay: Boolean = false
    ) {
        currentEventListener?.onUserTranscriptCompleted(itemId, text, fromServerRelay)
    }

    private fun handleStatMessage(raw: String) {
        // Stat bodies that are not JSON are dropped without logging.
        val stat = runCatching { JSONObject(raw) }.getOrNull() ?: return
        if (stat.optString("event") != EVENT_COMMAND_REJECTED) {
            Logger.i(TAG, "aigc stat unhandled raw=$raw")
            return
        }
        // LLM text commands and TTS commands keep separate retry state.
        val command = stat.optString("command")
        // The command name picks the retry state, so a rejected LLM text never displaces a pending
        // TTS resend or the reverse.
        val rs = if (command in TtsRejectRetry.LLM_TEXT_COMMANDS) llmTextRetry else ttsRetry
        // The decision is taken under the lock with uptimeMillis, a monotonic clock, so wall-clock
        // changes do not stretch or shrink the retry window.
        val decision = synchronized(ttsRetryLock) {
            rs.onRejected(
                command,
                stat.optString("reason"),
                if (stat.has("message")) stat.optString("message") else null,
                SystemClock.uptimeMillis()
            )
        }
        when (decision) {
            is TtsRejectRetry.Decision.Retry -> {
                Logger.w(TAG, "$command rejected (${stat.optString("reason")}), " +
                    "retry in ${decision.delayMs}ms len=${decision.pending.text.length}")
                // The resend is posted to the main handler; resendRejected checks again after the
                // delay that the rejected text is still the latest send.
                mainHandler.postDelayed(
                    { resendRejected(rs, decision.pending) }, decision.delayMs
                )
            }
            // GiveUp and Ignore only log; the rejected text is not sent again.
            TtsRejectRetry.Decision.GiveUp -> Logger.w(
                TAG, "$command rejected (${stat.optString("reason")}), retry window passed, give up"
            )
            TtsRejectRetry.Decision.Ignore -> Logger.w(
                TAG, "command rejected, not retried raw=$raw"
            )
        }
    }

    /** `linearVolume` → normalized 0..1 for the waveform. */
    private fun normalizeAudioLevel(linearVolume: Int): Float {
        // Example: 40 gives 0.5, 120 gives 1.5 clamped to 1, and zero or negative gives 0.
        if (linearVolume <= 0) return 0f
        val normalized = linearVolume / LINEAR_VOLUME_VISUAL_MAX
        return if (normalized > 1f) 1f else normalized
    }

    /**
     * Decodes an AIGC binary frame and routes it by its magic. Frames from
     * the user channel are only used when they carry subtitles.
     */
    internal fun parseAigcBinaryMessage(
        uid: String?, message: ByteBuffer?, fromUserChannel: Boolean = false
    ) {
        // A null buffer is ignored; all remaining bytes are read, which moves the caller's buffer
        // position to its limit.
        val data = message ?: return
        val bytes = ByteArray(data.remaining())
        data.get(bytes)
        // Frames that AigcSubtitleFrame.decode rejects are dropped without logging.
        val frame = AigcSubtitleFrame.decode(bytes) ?: return
        Logger.i(TAG, "aigc binary uid=$uid magic=${frame.magic} json=${frame.json}")
        // Point-to-point frames are limited to subtitles, so stat and conv frames on that channel
        // never change retry or stage state.
        if (fromUserChannel && frame.magic != "subv") {
            Logger.i(TAG, "aigc user-channel frame dropped magic=${frame.magic} uid=$uid")
            return
        }
        // Unknown magics are not dropped: their JSON body is parsed as an ordinary text message.
        when (frame.magic) {
            "subv" -> deliverSubtitleItems(uid, frame.json, fromUserChannel)
            "stat" -> handleStatMessage(frame.json)
            // Conversation stage → bot stage UI.
            "conv" -> parseConvStageMessage(uid, frame.json)
            else -> parseAigcTextMessage(uid, frame.json)
        }
    }

    /**
     * Text messages from the bot side: JSON transcripts and subtitles, or
     * plain text.
     */
    internal fun parseAigcTextMessage(uid: String?, raw: String?) {
        // Null or blank text is ignored.
        val msg = raw?.takeIf { it.isNotBlank() } ?: return
        // Non-JSON text counts as a bot line only when a sender uid is present and differs from
        // the local user; otherwise it is dropped.
        val obj = runCatching { JSONObject(msg) }.getOrNull() ?: run {
            // Non-JSON text from bot side, treat as transcript fragment.
            if (uid != null && uid != tokenData.userId) {
                deliverBotTranscript("$uid-${System.currentTimeMillis()}", msg)
            }
            return
        }
        // A missing "type" reads as an empty string and falls to the logging branch.
        when (obj.optString("type")) {
            "bot_transcript" -> {
                val text = obj.optString("text").trim()
                // A blank item_id falls back to sender uid plus a timestamp, so each such line
                // gets its own transcript item.
                val itemId = obj.optString("item_id").ifBlank {
                    "${uid.orEmpty()}-${System.currentTimeMillis()}"
                }
                // Text is trimmed first, so whitespace-only lines are not delivered.
                if (text.isNotEmpty()) deliverBotTranscript(itemId, text)
            }
            "user_transcript" -> {
                val text = obj.optString("text").trim()
                val itemId = obj.optString("item_id").ifBlank {
                    "${uid.orEmpty()}-${System.currentTimeMillis()}"
                }
                if (text.isNotEmpty()) deliverUserTranscript(itemId, text)
            }
            "subtitle" -> {
                // The whole message is passed through, and parseItems reads the items from it with
                // uid as the fallback user.
                deliverSubtitleItems(uid, msg, fromServerRelay = false)
            }
            else -> {
                // Other types are only logged.
                Logger.i(TAG, "aigc msg unhandled type=${obj.optString("type")} raw=$raw")
            }
        }
    }

    /**
     * Conversation stage frame body:
     *   {"Stage":{"Description":"thinking"|"answering"|"answerFinish"|
     *             "listening"|"interrupted", ...}}
     */
    private fun parseConvStageMessage(uid: String?, raw: String) {
        // Bodies that are not JSON or have no "Stage" object are ignored.
        val stage = runCatching { JSONObject(raw) }.getOrNull()
            ?.optJSONObject("Stage") ?: return
        val description: String = stage.optString("Description") ?: run {
            Logger.d(TAG, "conv stage unmapped description=${stage.optString("Description")} uid=$uid")
            return
        }
        // Descriptions outside the five known stages are logged and produce no listener call.
        val next = when (description) {
            "thinking" -> BotStage.THINKING
            "answering" -> BotStage.ANSWERING
            "answerFinish" -> BotStage.ANSWER_FINISH
            "listening" -> BotStage.LISTENING
            "interrupted" -> BotStage.INTERRUPTED
            else -> {
                Logger.d(TAG, "conv stage unmapped description=$description uid=$uid")
                return
            }
        }
        // botSpeaking is raised only by answering and lowered by answerFinish or interrupted;
        // onUserLeave reads it to decide whether to report an interruption.
        when (next) {
            BotStage.ANSWERING -> botSpeaking = true
            BotStage.ANSWER_FINISH, BotStage.INTERRUPTED -> botSpeaking = false
            BotStage.LISTENING,
            BotStage.THINKING -> {}
        }
        Logger.i(TAG, "conv stage $description uid=$uid")
        currentEventListener?.onBotStageChanged(next)
    }

    /** Re-send a rejected text iff it is still current after the delay
     * (a newer command within the window superseded it). The original
     * InterruptMode is kept. */
    private fun resendRejected(rs: TtsRejectRetry, pending: TtsRejectRetry.Pending) {
        // Nothing is resent after disconnect or before the bot uid is known.
        if (shuttingDown) return
        val bot = botUserId ?: return
        // isCurrent is false once a newer send or a clear has replaced the pending text, for
        // example after sendInterruptCommand.
        val current = synchronized(ttsRetryLock) { rs.isCurrent(pending) }
        if (!current) return
        // The identity check picks the matching send path; that path calls onSent again, so the
        // resend becomes the new current entry.
        if (rs === llmTextRetry) {
            sendLlmTextToBot(bot, pending.text, pending.interruptMode)
        } else {
            sendTTSToBot(bot, pending.text, pending.interruptMode)
        }
    }

    /**
     * Returns true when the SDK call returns zero or more; a null room or an exception, counted as
     * -1, returns false.
     */
    private fun sendCtrlToBot(botUid: String, json: JSONObject, logTag: String): Boolean {
        val rtc = room ?: run {
            Logger.w(TAG, "sendCtrlToBot[$logTag]: room is null, drop")
            return false
        }
        val rc = runCatching {
            val ret = rtc.sendUserBinaryMessage(
                botUid, buildCtrlPayload(json), MessageConfig.RELIABLE_ORDERED
            )
            Logger.i(TAG, "sendCtrlToBot[$logTag] botUid=$botUid ret=$ret")
            ret
        }.onFailure {
            Logger.e(TAG, "sendCtrlToBot[$logTag] failed: ${it.message}", it)
        }.getOrDefault(-1L)
        return rc >= 0
    }

    /**
     * onSent is recorded before sending, so a rejection stat for this text finds it as the current
     * entry.
     */
    private fun sendLlmTextToBot(botUid: String, text: String, interruptMode: Int): Boolean {
        synchronized(ttsRetryLock) {
            llmTextRetry.onSent(text, interruptMode, SystemClock.uptimeMillis())
        }
        val json = JSONObject()
            .put("Command", "ExternalTextToLLM")
            .put("Message", text)
            .put("InterruptMode", interruptMode)
        return sendCtrlToBot(botUid, json, "ExternalTextToLLM len=${text.length} mode=$interruptMode")
    }

    /**
     * Same frame shape as the LLM path, but the send result is not returned, so callers of
     * sendTTSCommand never learn about a failed send.
     */
    private fun sendTTSToBot(botUid: String, text: String, interruptMode: Int) {
        synchronized(ttsRetryLock) {
            ttsRetry.onSent(text, interruptMode, SystemClock.uptimeMillis())
        }
        val chatwayMode = interruptMode
        val json = JSONObject()
            .put("Command", "ExternalTextToSpeech")
            .put("Message", text)
            .put("InterruptMode", chatwayMode)
        sendCtrlToBot(botUid, json, "TTS textLen=${text.length} mode=$chatwayMode")
    }

    private fun setBotUserIdIfAbsent(uid: String) {
        // Only the first uid is kept; later calls return here without touching the queue.
        if (botUserId != null) return
        Logger.i(TAG, "botUserId resolved=$uid")
        // The uid is written inside the lock, so a concurrent sendTTSCommand either enqueues
        // before the copy or sees the uid and sends directly.
        val drained = synchronized(pendingTTSLock) {
            botUserId = uid
            // With an empty queue this returns from the whole method, skipping the flush log.
            if (pendingTTSQueue.isEmpty()) return
            val copy = pendingTTSQueue.toList()
            pendingTTSQueue.clear()
            copy
        }
        Logger.i(TAG, "flushing ${drained.size} pending TTS message(s)")
        // Sent outside the lock in queue order, with each item's own interrupt mode.
        for (pair in drained) sendTTSToBot(uid, pair.first, pair.second)
    }

    override fun connect() {
        if (engine != null) {
            Logger.w(TAG, "connect ignored: already initialized")
            return
        }
        // Blank fields are treated the same as missing ones.
        val roomId = tokenData.roomId?.takeIf { it.isNotBlank() }
        val uid = tokenData.userId?.takeIf { it.isNotBlank() }
        val token = tokenData.token?.takeIf { it.isNotBlank() }
        // Any missing field reports onError then FAILED and returns before focus is requested or
        // an engine is created.
        if (appId.isBlank() || roomId == null || uid == null || token == null) {
            currentEventListener?.onError(
                IllegalStateException(
                    "VolcToken missing fields: appId=$appId, token=$tokenData"
                )
            )
            currentEventListener?.onConnectionStateChanged(RealtimeConnectionState.FAILED)
            return
        }

        // CONNECTING is emitted before any SDK call; CONNECTED comes later, from
        // onRoomStateChanged.
        currentEventListener?.onConnectionStateChanged(RealtimeConnectionState.CONNECTING)
        // Audio focus is requested before the engine is built.
        audioRoute.requestAudioFocus()
        runCatching {
            val engineConfig = EngineConfig().apply {
                context = appContext
                this.appID = appId
                parameters = JSONObject().put("rtc.fg_config", "aigc_media_360=true")
            }
            // engineHandler and roomHandler are property initializers that run at construction, so
            // they are already set when connect uses them.
            val rtc = RTCEngine.createRTCEngine(engineConfig, engineHandler)
            engine = rtc
            Logger.i(TAG, "createRTCEngine ok appId=$appId")
            // A failed audio scenario call is only logged and does not stop the connect.
            runCatching { rtc.setAudioScenario(AudioScenarioType.AICLIENT) }
                .onFailure { Logger.w(TAG, "setAudioScenario failed: ${it.message}") }
            // Frame forwarding and the injection processor are set up before startAudioCapture, so
            // no early captured frames skip them.
            applyUserAudioFrameCallback()
            applyMicInjection(rtc)
            val ret = rtc.startAudioCapture()
            Logger.i(TAG, "startAudioCapture ret=$ret")

            // The room handler is attached before joinRoom so the first room state callback is
            // received.
            val r = rtc.createRTCRoom(roomId).also { it.setRTCRoomEventHandler(roomHandler) }
            r.joinRoom(
                token,
                UserInfo(uid, ""),
                true,
                RTCRoomConfig(
                    ChannelProfile.CHANNEL_PROFILE_CALL, true, false, true, false
                )
            )
            room = r
            // The call route is applied and device watching started only after the join call
            // returns without throwing.
            audioRoute.ensureCallAudioRoute()
            // Watches audio device plug/unplug.
            audioRoute.startDeviceWatch()
        }.onFailure {
            // Any exception in the block, from engine creation through joinRoom, is reported as
            // onError followed by FAILED.
            Logger.e(TAG, "connect failed", it)
            currentEventListener?.onError(it)
            currentEventListener?.onConnectionStateChanged(RealtimeConnectionState.FAILED)
        }
    }

    /**
     * Calls after the first return at once because of shuttingDown.
     */
    override fun disconnect() {
        if (shuttingDown) return
        shuttingDown = true
        Logger.i(TAG, "disconnect")
        // Drop queued TTS and pending retries so nothing is replayed later.
        synchronized(pendingTTSLock) { pendingTTSQueue.clear() }
        // Clearing the retry state makes any already posted resend find isCurrent false.
        synchronized(ttsRetryLock) { ttsRetry.clear(); llmTextRetry.clear() }
        // Fire-and-forget request to stop the bot; not awaited.
        val botRoom = room
        val botRoomId = tokenData.roomId
        val botTaskId = taskId
        if (!botRoomId.isNullOrBlank() && !botTaskId.isNullOrBlank()) {
            scope.launch {
                runCatching {
                    AppGraph.api.stopVolceBot(
                        VolceStopBotRequest(botRoomId, botTaskId)
                    )
                }.onFailure { Logger.w(TAG, "stopVolceBot failed: ${it.message}") }
            }
        }
        // Each teardown step is wrapped separately so one failure does not stop the rest.
        runCatching { botRoom?.leaveRoom() }
        runCatching { botRoom?.destroy() }
        this.room = null
        // Stop the local TTS player before destroying the engine.
        runCatching { ttsPlayer?.stop() }
        ttsPlayer = null
        // Record callbacks and the processor are disabled before capture stops and the engine is
        // destroyed.
        runCatching {
            engine?.disableAudioFrameCallback(AudioFrameCallbackMethod.AUDIO_FRAME_CALLBACK_RECORD)
        }
        if (micInjected) runCatching {
            engine?.disableAudioProcessor(AudioProcessorMethod.AUDIO_FRAME_PROCESSOR_RECORD)
        }
        micInjected = false
        runCatching { engine?.stopAudioCapture() }
        // destroyRTCEngine is called on the RTCEngine class, not on the stored instance.
        runCatching { RTCEngine.destroyRTCEngine() }
        engine = null
        // connected is cleared before CLOSED is emitted, so late engine errors go to onError
        // rather than onIssue.
        connected = false

        // Audio is released in order: stop device watching, drop focus, release the route, then
        // schedule the audio mode reset.
        audioRoute.stopDeviceWatch()
        audioRoute.abandonAudioFocus()

        // Release the route and schedule the audio mode reset.
        audioRoute.releaseRoute()
        audioRoute.scheduleResetAudioMode()

        currentEventListener?.onConnectionStateChanged(RealtimeConnectionState.CLOSED)
    }

    override fun isConnected(): Boolean = connected

    /**
     * Returns false without an engine or a media player; otherwise any earlier playback is stopped
     * and this file takes a new sequence number.
     */
    override fun playTtsViaEngine(path: String, onFinished: () -> Unit): Boolean {
        val e = engine ?: return false
        val player = e.getMediaPlayer(TTS_PLAYER_ID) ?: return false
        stopTtsViaEngine()
        ttsPlayer = player
        val seq = ++ttsPlaySeq
        var startedPlaying = false
        player.setEventHandler(object : IMediaPlayerEventHandler {
            override fun onMediaPlayerEvent(playerId: Int, event: PlayerEvent?, msg: String?) {}
            override fun onMediaPlayerPlayingProgress(playerId: Int, progressInMs: Long) {}
            override fun onMediaPlayerStateChanged(
                playerId: Int, state: PlayerState, error: PlayerError?
            ) {
                // Callbacks whose captured seq is no longer current are ignored, so a stopped file
                // cannot call a newer file's onFinished.
                if (seq != ttsPlaySeq) return
                // FINISHED or FAILED always finishes; STOPPED finishes only after some other state
                // was seen. Example: a state then STOPPED calls onFinished, a STOPPED alone does
                // not.
                when (state) {
                    PlayerState.FINISHED, PlayerState.FAILED -> onFinished.invoke()
                    // STOPPED only counts once playback has started.
                    PlayerState.STOPPED -> if (startedPlaying) onFinished.invoke()
                    else -> startedPlaying = true
                }
            }
        })
        // Opened as playout mixing, played once and started automatically; success means the open
        // call returned 0.
        val ret = player.open(path, MediaPlayerConfig().apply {
            type = AudioMixingType.AUDIO_MIXING_TYPE_PLAYOUT
            playCount = 1
            autoPlay = true
        })
        Logger.i(TAG, "playTtsViaEngine open ret=$ret path=$path")
        return ret == 0
    }

    /**
     * ttsPlayer is not cleared here, so a second call bumps the sequence again and calls stop
     * again.
     */
    override fun stopTtsViaEngine() {
        // Bumping the seq invalidates callbacks of the stopped playback.
        val player = ttsPlayer ?: return
        // The bump comes before the handler is removed, so a callback that slips in between is
        // already stale.
        ttsPlaySeq++
        runCatching { player.setEventHandler(null) }
        runCatching { player.stop() }
    }

    override fun refreshOutputRouteAndGain() {
        audioRoute.ensureCallAudioRoute()
    }

    override fun sendInterruptCommand() {
        // Interrupt clears both retry states first, so a rejected text posted for resend is not
        // replayed after the interrupt.
        synchronized(ttsRetryLock) { ttsRetry.clear(); llmTextRetry.clear() }
        val bot = botUserId
        if (bot.isNullOrBlank()) {
            Logger.w(TAG, "sendInterruptCommand: bot not in room yet, drop")
            return
        }
        val json = JSONObject().put("Command", "interrupt")
        sendCtrlToBot(bot, json, "interrupt")
    }

    override fun sendTTSCommand(text: String, interruptMode: Int) {
        // Blank text is dropped; with no bot uid yet the text is queued instead of sent.
        if (text.isBlank()) return
        val bot = botUserId
        if (bot.isNullOrBlank()) {
            // botUserId is read again under the lock because setBotUserIdIfAbsent may have set it
            // since the first read; then the text is sent directly rather than queued after a
            // finished flush.
            val resolved = synchronized(pendingTTSLock) {
                botUserId.also { if (it.isNullOrBlank()) pendingTTSQueue.add(Pair(text, interruptMode)) }
            }
            if (!resolved.isNullOrBlank()) {
                sendTTSToBot(resolved, text, interruptMode)
                return
            }
            Logger.i(TAG, "sendTTSCommand: bot not in room yet, queued len=${text.length}")
            return
        }
        sendTTSToBot(bot, text, interruptMode)
    }

    /**
     * Returns false for blank text, an unknown bot, or a send that sendCtrlToBot reports as
     * failed.
     */
    override fun sendUserTextToLLM(text: String, interruptMode: Int): Boolean {
        if (text.isBlank()) return false
        val bot = botUserId
        if (bot.isNullOrBlank()) {
            // Unlike TTS, LLM text is not queued before the bot joins.
            Logger.w(TAG, "sendUserTextToLLM: bot not in room yet, drop")
            return false
        }
        return sendLlmTextToBot(bot, text, interruptMode)
    }

    override fun setCaptureMuted(muted: Boolean) {
        // The flag is kept even without an engine; the engine mute is applied only when an engine
        // exists.
        captureMuted = muted
        runCatching {
            engine?.muteAudioCapture(StreamIndex.STREAM_INDEX_MAIN, muted)
        }
    }

    fun setEventListener(listener: RtcClient.EventListener?) {
        currentEventListener = listener
    }

    /**
     * Must be set before disconnect for the stop-bot request to be sent.
     */
    fun setTaskId(id: String?) {
        taskId = id
    }

    /**
     * Takes effect at once when an engine exists; otherwise connect applies it.
     */
    override fun setUserAudioFrameListener(listener: RtcClient.UserAudioFrameListener?) {
        userAudioFrameListener = listener
        applyUserAudioFrameCallback()
    }

    override fun setUserAudioLevelListener(listener: RtcClient.AudioLevelListener?) {
        userAudioLevelListener = listener
    }

    override fun setAiAudioLevelListener(listener: RtcClient.AudioLevelListener?) {
        aiAudioLevelListener = listener
    }

    /**
     * Same as setUserAudioLevelListener.
     */
    fun setAudioLevelListener(listener: RtcClient.AudioLevelListener?) {
        setUserAudioLevelListener(listener)
    }

    override fun setBotPlaybackVolume(volume: Int) {
        val rtc = room ?: run {
            Logger.w(TAG, "setBotPlaybackVolume: room is null, skip")
            return
        }
        // Example: 500 becomes 400 and -5 becomes 0 before reaching the SDK.
        val safe = volume.coerceIn(0, 400)
        runCatching { rtc.setRemoteRoomAudioPlaybackVolume(safe) }
            .onFailure {
                Logger.w(TAG, "setRemoteRoomAudioPlaybackVolume failed: ${it.message}")
            }
    }

    // ---- engine/room listeners -----------------------------------------

    private val engineHandler = object : IRTCEngineEventHandler() {
        override fun onWarning(warn: Int) {
            Logger.w(TAG, "engine onWarning code=$warn")
        }

        // Only codes in UNRECOVERABLE_ERROR_CODES while connected become CONNECTION_FAILED; every
        // other error, and every error before connecting, goes to onError.
        override fun onError(err: Int) {
            Logger.e(TAG, "engine onError code=$err")
            if (connected && err in UNRECOVERABLE_ERROR_CODES) {
                // Unrecoverable codes while connected are reported as a
                // connection issue; everything else goes to onError.
                currentEventListener?.onIssue(CallIssue.CONNECTION_FAILED)
            } else {
                currentEventListener?.onError(RuntimeException("VolcRtc error code=$err"))
            }
        }

        // Logging only; connection state follows onRoomStateChanged.
        override fun onConnectionStateChanged(state: Int, reason: Int) {
            // Logging only; connection state follows onRoomStateChanged.
            Logger.i(TAG, "engine onConnectionStateChanged state=$state reason=$reason")
        }

        // Prefers the main stream's report, then the first report; a null or empty array sends
        // nothing.
        override fun onLocalAudioPropertiesReport(reports: Array<LocalAudioPropertiesInfo>?) {
            val report = reports?.firstOrNull { it.streamIndex == StreamIndex.STREAM_INDEX_MAIN }
                ?: reports?.getOrNull(0) ?: return
            val linearVolume = report.audioPropertiesInfo.linearVolume
            userAudioLevelListener?.onAudioLevel(normalizeAudioLevel(linearVolume))
        }

        override fun onRemoteAudioPropertiesReport(
            reports: Array<RemoteAudioPropertiesInfo>?, totalRemoteVolume: Int
        ) {
            // Drive the bot waveform from the loudest remote stream; its
            // uid also resolves the bot user id.
            val report = reports?.maxByOrNull {
                // maxByOrNull keeps the first entry among equal volumes and returns null for an
                // empty array, skipping the report.
                it.audioPropertiesInfo.linearVolume
            } ?: return
            (report.streamKey?.userId)?.let(::setBotUserIdIfAbsent)
            // The same scaling as the local level, so both waveforms share the 0..80 range.
            aiAudioLevelListener?.onAudioLevel(
                normalizeAudioLevel(report.audioPropertiesInfo.linearVolume)
            )
        }

        override fun onAudioRouteChanged(route: AudioRoute?) {
            Logger.i(TAG, "onAudioRouteChanged route=$route")
        }

        override fun onAudioDeviceStateChanged(
            deviceId: String?, deviceType: AudioDeviceType?, deviceState: Int, deviceError: Int
        ) {
            Logger.i(TAG, "onAudioDeviceStateChanged type=$deviceType state=$deviceState err=$deviceError")
        }

        // Logging only; capture state is not tracked.
        override fun onUserStartAudioCapture(roomId: String?, uid: String?) {
            Logger.i(TAG, "onUserStartAudioCapture room=$roomId uid=$uid")
        }
    }

    private val roomHandler = object : IRTCRoomEventHandler() {
        // 0 is treated as success and any positive value as an error; negative values are only
        // logged.
        override fun onRoomStateChanged(roomId: String?, uid: String?, state: Int, extraInfo: String?) {
            Logger.i(TAG, "onRoomStateChanged room=$roomId uid=$uid state=$state extra=$extraInfo")
            when {
                state == 0 -> {
                    // The guard enables volume reports and sends CONNECTED only once per
                    // connection, even if state 0 repeats.
                    if (!connected) {
                        connected = true
                        runCatching {
                            val config = AudioPropertiesConfig(
                                AUDIO_PROPERTIES_INTERVAL_MS, false, true, false
                            )
                            val ret = engine?.enableAudioPropertiesReport(config)
                            Logger.i(TAG, "enableAudioPropertiesReport ret=$ret")
                        }.onFailure {
                            Logger.w(TAG, "enableAudioPropertiesReport failed: ${it.message}")
                        }
                        // CONNECTED is posted to the main thread, and a listener exception is
                        // caught and logged.
                        mainHandler.post {
                            runCatching {
                                currentEventListener?.onConnectionStateChanged(
                                    RealtimeConnectionState.CONNECTED
                                )
                            }.onFailure {
                                Logger.w(TAG, "notify connected failed: ${it.message}")
                            }
                        }
                    }
                }
                state > 0 -> {
                    Logger.e(TAG, "room error state=$state extra=$extraInfo")
                    // A positive state before connecting fails the connect; after connecting it is
                    // reported as an issue.
                    if (connected) currentEventListener?.onIssue(CallIssue.CONNECTION_FAILED)
                    else currentEventListener?.onConnectionStateChanged(RealtimeConnectionState.FAILED)
                }
            }
        }

        override fun onRoomMessageReceived(uid: String?, message: String?) {
            Logger.i(TAG, "onRoomMessageReceived uid=$uid msg=$message")
            // Room and point-to-point text both go through the same parser.
            parseAigcTextMessage(uid, message)
        }

        override fun onUserMessageReceived(uid: String?, message: String?) {
            Logger.i(TAG, "onUserMessageReceived uid=$uid msg=$message")
            parseAigcTextMessage(uid, message)
        }

        override fun onRoomBinaryMessageReceived(uid: String?, message: ByteBuffer?) {
            // Room binary frames take every magic, unlike the point-to-point channel.
            parseAigcBinaryMessage(uid, message)
        }

        override fun onUserBinaryMessageReceived(uid: String?, message: ByteBuffer?) {
            // Point-to-point channel: only subtitle frames are used.
            parseAigcBinaryMessage(uid, message, fromUserChannel = true)
        }

        override fun onSubtitleMessageReceived(subtitle: Array<out SubtitleMessage>?) {
            // Only definite subtitles are delivered; the sender uid decides
            // between user and bot transcript.
            subtitle?.forEach { subtitleMsg ->
                if (!subtitleMsg.definite) return@forEach
                val uid = subtitleMsg.userId ?: return@forEach
                val text = subtitleMsg.text ?: return@forEach
                // The id joins sender and sequence, for example "u7-12".
                val itemId = "$uid-${subtitleMsg.sequence}"
                if (uid != tokenData.userId) deliverBotTranscript(itemId, text)
                else deliverUserTranscript(itemId, text)
            }
        }

        override fun onSubtitleStateChanged(
            state: SubtitleState?, errorCode: SubtitleErrorCode?, errorMessage: String?
        ) {
            Logger.i(TAG, "onSubtitleStateChanged state=$state err=$errorCode msg=$errorMessage")
        }

        override fun onUserJoined(userInfo: UserInfo?) {
            val uid = userInfo?.uid
            Logger.i(TAG, "onUserJoined uid=$uid")
            // The first remote user to join becomes the bot; the local user is never chosen.
            if (uid != null && uid != tokenData.userId) setBotUserIdIfAbsent(uid)
        }

        override fun onUserLeave(uid: String?, reason: Int) {
            Logger.i(TAG, "onUserLeave uid=$uid reason=$reason")
            // Only the bot leaving in mid-answer reports INTERRUPTED; any other departure is just
            // logged.
            if (uid == botUserId && botSpeaking) {
                botSpeaking = false
                currentEventListener?.onBotStageChanged(BotStage.INTERRUPTED)
            }
        }

        override fun onUserPublishStream(uid: String?, type: MediaStreamType?) {
            Logger.i(TAG, "onUserPublishStream uid=$uid type=$type")
            // Publishing also resolves the bot uid, for a bot that was in the room before the
            // local join.
            if (uid != null && uid != tokenData.userId) setBotUserIdIfAbsent(uid)
        }

        override fun onUserUnpublishStream(uid: String?, type: MediaStreamType?, reason: StreamRemoveReason?) {
            Logger.i(TAG, "onUserUnpublishStream uid=$uid type=$type reason=$reason")
        }

        override fun onAudioPublishStateChanged(
            roomId: String?, uid: String?, state: PublishState?, reason: PublishStateChangeReason?
        ) {
            Logger.i(TAG, "onAudioPublishStateChanged room=$roomId uid=$uid state=$state reason=$reason")
        }

        override fun onAudioSubscribeStateChanged(
            roomId: String?, uid: String?, state: SubscribeState?, reason: SubscribeStateChangeReason?
        ) {
            Logger.i(TAG, "onAudioSubscribeStateChanged room=$roomId uid=$uid state=$state reason=$reason")
        }

        override fun onLeaveRoom(stats: RTCRoomStats?) {
            Logger.i(TAG, "onLeaveRoom")
            // connected is cleared and CLOSED sent here as well as in disconnect.
            connected = false
            currentEventListener?.onConnectionStateChanged(RealtimeConnectionState.CLOSED)
        }
    }
}
