// Stand-in for the Alibaba AOQ client SDK (com.alibaba.aoq.clientsdk), which no registry serves: only
// what the app calls. One engine per process; it ticks every 20 ms on the main thread. The far side of
// the data track is the voice bot stand-in (voicebot.VoiceBot) speaking the realtime JSON protocol:
// session.created, session.update -> session.updated, server VAD turns on the published audio,
// conversation.item.create + response.create -> response.created, transcript deltas, done events,
// response.cancel, input_audio_buffer.clear. Playback frames carry the bot's voice, then generated
// silence. No camera is here: captured video is a plain fill of the local view while capture runs.
// Every call that returns an int returns 0 on success.
package com.alibaba.aoq.clientsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import voicebot.VoiceBot;

public class AoqClientEngine {
    private static final String VERSION = "aoq-stand-in-1";
    private static final long CONNECT_DELAY_MS = 100;
    private static final long THINKING_MS = 400;
    private static final int STATS_INTERVAL_MS = 500;
    private static final long FILE_BYTES_PER_MS = 16;
    /** What the captured video shows in the local view: one plain colour. */
    private static final int CAMERA_IMAGE = 0xFF8A7F72;
    private static AoqClientEngine instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final AoqClientListener listener;
    private final VoiceBot.Microphone microphone = new VoiceBot.Microphone();
    private final VoiceBot.TurnDetector turns = new VoiceBot.TurnDetector();
    private final Map<String, ArrayDeque<byte[]>> externalStreams = new HashMap<>();
    private final Map<String, Runnable> audioFiles = new HashMap<>();
    private final Map<AoqTrackType, Boolean> sending = new HashMap<>();
    private AoqConnectConfig connectConfig;
    private boolean connected;
    private AoqClientListener.AoqAudioFrameListener audioFrameListener;
    private boolean capturedObserver;
    private boolean playbackObserver;
    private AoqAudioObserverConfig playbackObserverConfig;
    private boolean playerOn;
    private boolean capturing;
    private boolean captureExternal;
    private boolean captureMuted;
    private boolean speakerphone;
    private int volumeIntervalMs;
    private int sinceVolumeMs;
    private int sinceStatsMs;
    private float capturedLevel;
    private AoqClientListener.AoqVideoFrameListener videoFrameListener;
    private boolean capturedVideoObserver;
    private AoqVideoCaptureConfig videoCapture;
    private int sinceVideoFrameMs;
    private AoqVideoCanvas localCanvas;
    private final byte[] frame = new byte[VoiceBot.FRAME_BYTES];
    private boolean ticking;
    // The bot on the far side.
    private JSONObject session = new JSONObject();
    private String pendingUserText;
    private int itemSeq;
    private int responseSeq;
    private String activeResponse;
    private String responseText;
    private long speechEndsAt;
    private long speechFrame;
    private boolean playbackCut;
    private long clockMs;
    private Runnable pendingResponse;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (instance != AoqClientEngine.this) return;
            clockMs += VoiceBot.FRAME_MS;
            onTick();
            main.postDelayed(this, VoiceBot.FRAME_MS);
        }
    };

    private AoqClientEngine(AoqClientListener listener) {
        this.listener = listener;
    }

    public static synchronized AoqClientEngine createEngine(Context context, AoqCreateConfig config, AoqClientListener listener) {
        if (context == null || listener == null) throw new IllegalArgumentException("context and listener are required");
        if (instance == null) instance = new AoqClientEngine(listener);
        return instance;
    }

    public static String getVersion() {
        return VERSION;
    }

    public static synchronized void destroy() {
        AoqClientEngine engine = instance;
        instance = null;
        if (engine == null) return;
        engine.main.post(() -> {
            engine.main.removeCallbacks(engine.tick);
            engine.microphone.stop();
            engine.connected = false;
            engine.cancelResponse();
        });
    }

    public int setAudioEncoderConfig(AoqAudioCodecConfig config) {
        return config == null ? -1 : 0;
    }

    public int setAudioDecoderConfig(AoqAudioCodecConfig config) {
        return config == null ? -1 : 0;
    }

    public int enableSendMediaStream(AoqTrackType type, boolean enable) {
        sending.put(type, enable);
        return 0;
    }

    public int connect(AoqConnectConfig config) {
        if (config == null) return -1;
        connectConfig = config;
        ensureTicking();
        boolean valid = config.token != null && !config.token.isEmpty() && config.sid != null && !config.sid.isEmpty()
            && hasTrack(config.publishTracks, AoqTrackType.AoqTrackTypeData)
            && hasTrack(config.subscribeTracks, AoqTrackType.AoqTrackTypeData);
        main.postDelayed(() -> {
            if (instance != this || connectConfig != config) return;
            if (!valid) {
                listener.onConnectionStatusChange(AoqConnectionStatus.AoqConnectionStatusFailed);
                return;
            }
            connected = true;
            listener.onConnectionStatusChange(AoqConnectionStatus.AoqConnectionStatusConnected);
            sendEvent(event("session.created"));
        }, CONNECT_DELAY_MS);
        return 0;
    }

    public int disconnect() {
        boolean was = connected || connectConfig != null;
        connected = false;
        connectConfig = null;
        cancelResponse();
        if (was) {
            main.post(() -> listener.onConnectionStatusChange(AoqConnectionStatus.AoqConnectionStatusDisconnected));
        }
        return 0;
    }

    public int sendDataMsg(AoqDataMsg msg) {
        if (!connected || msg == null || msg.data == null) return -1;
        String raw = new String(msg.data, StandardCharsets.UTF_8);
        main.post(() -> onClientEvent(raw));
        return 0;
    }

    public int setAudioFrameObserver(AoqClientListener.AoqAudioFrameListener listener) {
        audioFrameListener = listener;
        return 0;
    }

    public int enableAudioFrameObserver(boolean enable, AoqAudioSource source, AoqAudioObserverConfig config) {
        if (source == AoqAudioSource.AoqAudioSourceCaptured) {
            capturedObserver = enable;
        } else if (source == AoqAudioSource.AoqAudioSourcePlayback) {
            playbackObserver = enable;
            playbackObserverConfig = config;
        } else {
            return -1;
        }
        return 0;
    }

    public int startAudioPlayer(AoqAudioPlaybackConfig config) {
        playerOn = true;
        speakerphone = config != null && config.isDefaultSpeaker;
        return 0;
    }

    public int stopAudioPlayer() {
        playerOn = false;
        return 0;
    }

    public int interruptAudioPlayer(AoqTrackType type, int fadeMs) {
        if (type == AoqTrackType.AoqTrackTypeAudio) playbackCut = true;
        return 0;
    }

    public int startAudioCapture(AoqAudioCaptureConfig config) {
        captureExternal = config != null && config.isExternal;
        capturing = true;
        if (!captureExternal) microphone.start();
        ensureTicking();
        return 0;
    }

    public int stopAudioCapture() {
        capturing = false;
        microphone.stop();
        capturedLevel = 0f;
        return 0;
    }

    public int muteAudioCapture(boolean mute) {
        captureMuted = mute;
        return 0;
    }

    public int enableSpeakerphone(boolean enable) {
        speakerphone = enable;
        return 0;
    }

    public int enableLocalAudioVolumeIndication(AoqAudioVolumeIndicationConfig config) {
        volumeIntervalMs = config == null ? 0 : config.interval;
        return 0;
    }

    public int startAudioFile(String fileId, AoqAudioFileMixConfig config) {
        if (fileId == null || config == null || config.fileName == null) return -1;
        File file = new File(config.fileName);
        if (!file.isFile() || file.length() == 0) return -2;
        stopAudioFile(fileId);
        long duration = Math.max(1, (file.length() / FILE_BYTES_PER_MS - config.startPosMs)) * Math.max(1, config.cycles);
        Runnable end = () -> {
            audioFiles.remove(fileId);
            listener.onAudioFileState(new AoqAudioFileState(fileId, AoqAudioFileStateCode.AoqAudioFileEnded));
        };
        audioFiles.put(fileId, end);
        main.post(() -> listener.onAudioFileState(new AoqAudioFileState(fileId, AoqAudioFileStateCode.AoqAudioFilePlaying)));
        main.postDelayed(end, duration);
        return 0;
    }

    public int stopAudioFile(String fileId) {
        Runnable end = audioFiles.remove(fileId);
        if (end == null) return 0;
        main.removeCallbacks(end);
        main.post(() -> listener.onAudioFileState(new AoqAudioFileState(fileId, AoqAudioFileStateCode.AoqAudioFileStopped)));
        return 0;
    }

    public int addAudioExternalStream(String streamId, AoqAudioExternalStreamConfig config) {
        if (streamId == null || config == null) return -1;
        externalStreams.put(streamId, new ArrayDeque<>());
        return 0;
    }

    public int removeAudioExternalStream(String streamId) {
        return externalStreams.remove(streamId) == null ? -1 : 0;
    }

    /** May be called from any thread; frames wait for the next tick. */
    public int pushAudioExternalStreamData(String streamId, AoqAudioFrameData data) {
        synchronized (externalStreams) {
            ArrayDeque<byte[]> queue = externalStreams.get(streamId);
            if (queue == null || data == null || data.dataPtr == null) return -1;
            queue.add(java.util.Arrays.copyOf(data.dataPtr, Math.min(data.dataSize, data.dataPtr.length)));
        }
        return 0;
    }

    public int setVideoFrameObserver(AoqClientListener.AoqVideoFrameListener listener) {
        videoFrameListener = listener;
        return 0;
    }

    public int enableVideoFrameObserver(boolean enable, AoqVideoSource source, AoqVideoObserverConfig config) {
        if (source != AoqVideoSource.AoqVideoSourceCaptured) return -1;
        capturedVideoObserver = enable;
        return 0;
    }

    public int startVideoCapture(AoqVideoCaptureConfig config) {
        if (config == null || config.width <= 0 || config.height <= 0) return -1;
        videoCapture = config;
        sinceVideoFrameMs = 0;
        ensureTicking();
        return 0;
    }

    public int stopVideoCapture() {
        videoCapture = null;
        render(null);
        return 0;
    }

    public int switchCamera(AoqCameraDirection direction) {
        if (videoCapture == null) return -1;
        videoCapture.cameraDirection = direction;
        return 0;
    }

    public int setLocalView(AoqTrackType type, AoqVideoCanvas canvas) {
        if (type != AoqTrackType.AoqTrackTypeVideo) return -1;
        render(null);
        localCanvas = canvas;
        return 0;
    }

    private void ensureTicking() {
        if (ticking) return;
        ticking = true;
        main.postDelayed(tick, VoiceBot.FRAME_MS);
    }

    private static boolean hasTrack(List<AoqTrackParam> tracks, AoqTrackType type) {
        if (tracks == null) return false;
        for (AoqTrackParam t : tracks) if (t != null && t.trackType == type) return true;
        return false;
    }

    private void onTick() {
        if (capturing) captureFrame();
        if (playerOn && connected) playbackFrame();
        sinceVolumeMs += VoiceBot.FRAME_MS;
        if (volumeIntervalMs > 0 && sinceVolumeMs >= volumeIntervalMs) {
            sinceVolumeMs = 0;
            listener.onLocalAudioVolumeIndication(new AoqAudioVolume(Math.round(capturedLevel * 255f)));
        }
        sinceStatsMs += VoiceBot.FRAME_MS;
        if (connected && sinceStatsMs >= STATS_INTERVAL_MS) {
            sinceStatsMs = 0;
            AoqStats stats = new AoqStats();
            stats.audioSubscribeStats.add(new AoqAudioSubscribeStats(AoqTrackType.AoqTrackTypeAudio, botVolume()));
            listener.onStats(stats);
        }
        if (videoCapture != null) {
            sinceVideoFrameMs += VoiceBot.FRAME_MS;
            int every = 1000 / Math.max(1, videoCapture.fps);
            if (sinceVideoFrameMs >= every) {
                sinceVideoFrameMs = 0;
                render(CAMERA_IMAGE);
                if (capturedVideoObserver && videoFrameListener != null) {
                    AoqVideoFrameData video = new AoqVideoFrameData();
                    video.width = videoCapture.width;
                    video.height = videoCapture.height;
                    video.timestampMs = clockMs;
                    videoFrameListener.onCapturedVideoFrame(video);
                }
            }
        }
    }

    /** Shows a captured frame in the local view, or clears it (null). */
    private void render(Integer image) {
        View view = localCanvas == null ? null : localCanvas.view;
        if (view == null) return;
        if (image == null) view.setBackground(null);
        else view.setBackgroundColor(image);
    }

    private void captureFrame() {
        if (captureExternal) {
            java.util.Arrays.fill(frame, (byte) 0);
            synchronized (externalStreams) {
                for (ArrayDeque<byte[]> queue : externalStreams.values()) {
                    byte[] next = queue.poll();
                    if (next != null) System.arraycopy(next, 0, frame, 0, Math.min(next.length, frame.length));
                }
            }
        } else {
            microphone.read(frame);
        }
        if (captureMuted) java.util.Arrays.fill(frame, (byte) 0);
        capturedLevel = VoiceBot.level(frame, frame.length);
        if (capturedObserver && audioFrameListener != null) {
            audioFrameListener.onCapturedAudioFrame(frameData(frame.clone(), false));
        }
        if (connected && Boolean.TRUE.equals(sending.get(AoqTrackType.AoqTrackTypeAudio))) serverHears(frame);
    }

    private void playbackFrame() {
        byte[] out = new byte[VoiceBot.FRAME_BYTES];
        boolean voiced = activeResponse != null && !playbackCut && clockMs < speechEndsAt;
        if (voiced) VoiceBot.speech(out, speechFrame++);
        if (playbackObserver && audioFrameListener != null) {
            audioFrameListener.onPlaybackAudioFrame(frameData(out, !voiced));
        }
    }

    private int botVolume() {
        boolean voiced = activeResponse != null && !playbackCut && clockMs < speechEndsAt;
        if (!voiced) return 0;
        byte[] voice = new byte[VoiceBot.FRAME_BYTES];
        VoiceBot.speech(voice, speechFrame);
        return Math.round(VoiceBot.level(voice, voice.length) * 255f);
    }

    private static AoqAudioFrameData frameData(byte[] pcm, boolean generatedSilence) {
        AoqAudioFrameData data = new AoqAudioFrameData();
        data.dataPtr = pcm;
        data.dataSize = pcm.length;
        data.numOfSamples = pcm.length / 2;
        data.bytesPerSample = 2;
        data.numOfChannels = 1;
        data.samplesPerSec = VoiceBot.SAMPLE_RATE;
        data.autoGenMute = generatedSilence;
        return data;
    }

    // ---- the voice bot on the far side of the data track ---------------------------------------

    private void serverHears(byte[] pcm) {
        if (session.isNull("turn_detection") && session.has("turn_detection")) return;
        int event = turns.feed(pcm, pcm.length);
        if (event == VoiceBot.TurnDetector.STARTED) {
            // Speech over the bot cancels its reply.
            if (activeResponse != null || pendingResponse != null) finishResponse("cancelled");
            sendEvent(event("input_audio_buffer.speech_started"));
        } else if (event == VoiceBot.TurnDetector.ENDED) {
            long ms = turns.lastTurnMs();
            String itemId = "item_" + (++itemSeq);
            sendEvent(event("input_audio_buffer.speech_stopped"));
            sendEvent(put(event("input_audio_buffer.committed"), "item_id", itemId));
            JSONObject done = put(event("conversation.item.input_audio_transcription.completed"), "item_id", itemId);
            sendEvent(put(done, "transcript", VoiceBot.voiceTurnText(ms)));
            startResponse(VoiceBot.replyToVoice(ms));
        }
    }

    private void onClientEvent(String raw) {
        JSONObject json;
        try {
            json = new JSONObject(raw);
        } catch (JSONException e) {
            sendError("invalid_event", "The event is not valid JSON");
            return;
        }
        switch (json.optString("type")) {
            case "session.update":
                JSONObject update = json.optJSONObject("session");
                if (update != null) {
                    for (java.util.Iterator<String> keys = update.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        put(session, key, update.opt(key));
                    }
                }
                sendEvent(event("session.updated"));
                break;
            case "conversation.item.create":
                JSONObject item = json.optJSONObject("item");
                if (item != null && item.optJSONArray("content") != null) {
                    StringBuilder text = new StringBuilder();
                    for (int i = 0; i < item.optJSONArray("content").length(); i++) {
                        JSONObject part = item.optJSONArray("content").optJSONObject(i);
                        if (part != null && "input_text".equals(part.optString("type"))) text.append(part.optString("text"));
                    }
                    pendingUserText = text.toString();
                }
                sendEvent(put(event("conversation.item.created"), "item_id", "item_" + (++itemSeq)));
                break;
            case "response.create":
                if (activeResponse != null || pendingResponse != null) {
                    sendError("conversation_already_has_active_response",
                        "Conversation already has an active response");
                    return;
                }
                JSONObject response = json.optJSONObject("response");
                String verbatim = VoiceBot.verbatimText(response == null ? null : response.optString("instructions", null));
                String said = pendingUserText;
                pendingUserText = null;
                startResponse(verbatim != null ? verbatim : VoiceBot.replyTo(said));
                break;
            case "response.cancel":
                if (activeResponse == null && pendingResponse == null) {
                    sendError("response_cancel_not_active", "Conversation has none active response");
                    return;
                }
                finishResponse("cancelled");
                break;
            case "input_audio_buffer.clear":
                turns.reset();
                sendEvent(event("input_audio_buffer.cleared"));
                break;
            default:
                sendError("invalid_event", "Unknown event type");
                break;
        }
    }

    private void startResponse(String text) {
        String id = "resp_" + (++responseSeq);
        sendEvent(put(event("response.created"), "response", put(new JSONObject(), "id", id)));
        Runnable speak = new Runnable() {
            @Override
            public void run() {
                if (pendingResponse != this) return;
                pendingResponse = null;
                speak(id, text);
            }
        };
        pendingResponse = speak;
        main.postDelayed(speak, THINKING_MS);
    }

    private void speak(String id, String text) {
        activeResponse = id;
        responseText = text;
        playbackCut = false;
        speechFrame = 0;
        long duration = VoiceBot.speakingMillis(text);
        speechEndsAt = clockMs + duration;
        String[] words = text.split("(?<= )");
        long step = Math.max(1, duration / Math.max(1, words.length));
        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            main.postDelayed(() -> {
                if (!id.equals(activeResponse)) return;
                JSONObject delta = put(event("response.audio_transcript.delta"), "response_id", id);
                sendEvent(put(delta, "delta", word));
            }, i * step);
        }
        main.postDelayed(() -> {
            if (id.equals(activeResponse)) finishResponse("completed");
        }, duration);
    }

    private void finishResponse(String status) {
        String id = activeResponse;
        String text = responseText;
        boolean pending = pendingResponse != null;
        pendingResponse = null;
        activeResponse = null;
        responseText = null;
        speechEndsAt = 0;
        if (id != null) {
            if ("completed".equals(status)) {
                sendEvent(put(put(event("response.audio_transcript.done"), "response_id", id), "transcript", text));
                sendEvent(put(event("response.audio.done"), "response_id", id));
            }
            sendEvent(put(event("response.done"), "response", put(put(new JSONObject(), "id", id), "status", status)));
        } else if (pending) {
            String last = "resp_" + responseSeq;
            sendEvent(put(event("response.done"), "response", put(put(new JSONObject(), "id", last), "status", status)));
        }
    }

    private void cancelResponse() {
        pendingResponse = null;
        activeResponse = null;
        responseText = null;
        speechEndsAt = 0;
    }

    private void sendError(String code, String message) {
        sendEvent(put(event("error"), "error", put(put(new JSONObject(), "code", code), "message", message)));
    }

    private JSONObject event(String type) {
        return put(put(new JSONObject(), "event_id", "event_" + System.nanoTime()), "type", type);
    }

    private static JSONObject put(JSONObject json, String key, Object value) {
        try {
            return json.put(key, value);
        } catch (JSONException e) {
            return json;
        }
    }

    private void sendEvent(JSONObject json) {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        main.post(() -> {
            if (!connected) return;
            AoqDataMsg msg = new AoqDataMsg();
            msg.data = bytes;
            listener.onDataMsg(msg);
        });
    }

    // ---- types --------------------------------------------------------------------------------

    public enum AoqTrackType { AoqTrackTypeAudio, AoqTrackTypeVideo, AoqTrackTypeData }

    public enum AoqTrackMode { AoqTrackModeStream, AoqTrackModeSegment }

    public enum AoqEncoderType { AoqEncoderTypeAudioPCM, AoqEncoderTypeAudioOpus }

    public enum AoqConnectionStatus {
        AoqConnectionStatusConnecting, AoqConnectionStatusConnected, AoqConnectionStatusFailed, AoqConnectionStatusDisconnected
    }

    public enum AoqAudioSource { AoqAudioSourceCaptured, AoqAudioSourcePlayback }

    public enum AoqAudioObserverMode { AoqAudioObserverModeReadOnly, AoqAudioObserverModeReadWrite }

    public enum AoqVideoSource { AoqVideoSourceCaptured }

    public enum AoqCameraDirection { AoqCameraDirectionFront, AoqCameraDirectionBack }

    public enum AoqRenderMode { AoqRenderModeAuto, AoqRenderModeCrop, AoqRenderModeFill }

    public enum AoqAudioDeviceStateCode { AoqAudioDeviceRecordStart, AoqAudioDeviceRecordFail, AoqAudioDevicePlayoutFail }

    public enum AoqVideoDeviceStateCode { AoqVideoDeviceCaptureStart, AoqVideoDeviceCaptureFail, AoqVideoDeviceCaptureStopped }

    public enum AoqAudioFileStateCode { AoqAudioFilePlaying, AoqAudioFileEnded, AoqAudioFileFailed, AoqAudioFileStopped }

    public static class AoqCreateConfig {
        public String workDir;
        public boolean enableDumpAudio;
        public String extras;
    }

    public static class AoqAudioCodecConfig {
        public AoqTrackType trackType;
        public AoqEncoderType codecType;
        public int sampleRate;
        public int channel;
    }

    public static class AoqRelayEndpoint {
        public String endpoint;
        public int port;
        public int routeIndex;
    }

    public static class AoqTrackParam {
        public AoqTrackType trackType;
        public AoqTrackMode trackMode;
    }

    public static class AoqConnectConfig {
        public String token;
        public String sid;
        public String certFingerprint;
        public String workspaceIdHash;
        public List<AoqRelayEndpoint> relayEndpoints = new ArrayList<>();
        public List<AoqTrackParam> publishTracks = new ArrayList<>();
        public List<AoqTrackParam> subscribeTracks = new ArrayList<>();
    }

    public static class AoqDataMsg {
        public byte[] data;
    }

    public static class AoqAudioObserverConfig {
        public int sampleRate = VoiceBot.SAMPLE_RATE;
        public int channels = 1;
        public AoqAudioObserverMode mode = AoqAudioObserverMode.AoqAudioObserverModeReadOnly;
    }

    public static class AoqAudioPlaybackConfig {
        public boolean isVoipMode;
        public boolean isDefaultSpeaker;
        public boolean isExternal;
        public int channel;
    }

    public static class AoqAudioCaptureConfig {
        public boolean isExternal;
        public boolean isVoipMode;
        public int channel;
    }

    public static class AoqAudioVolumeIndicationConfig {
        public int interval;
        public int smooth;
    }

    public static class AoqAudioFileMixConfig {
        public String fileName;
        public int cycles = 1;
        public long startPosMs;
        public int publishVolume;
        public int playoutVolume;
    }

    public static class AoqAudioExternalStreamConfig {
        public AoqTrackType trackType;
        public AoqEncoderType codecType;
        public int channels;
        public int sampleRate;
        public int publishVolume;
        public int playoutVolume;
        public int maxBufferDuration;
        public boolean enable3A;
    }

    public static class AoqAudioFrameData {
        public byte[] dataPtr;
        public int dataSize;
        public int numOfSamples;
        public int bytesPerSample;
        public int numOfChannels;
        public int samplesPerSec;
        public boolean autoGenMute;
    }

    public static class AoqVideoFrameData {
        public int width;
        public int height;
        public long timestampMs;
    }

    public static class AoqVideoObserverConfig {
    }

    public static class AoqVideoCaptureConfig {
        public int width;
        public int height;
        public int fps;
        public boolean isExternal;
        public AoqCameraDirection cameraDirection = AoqCameraDirection.AoqCameraDirectionFront;
    }

    public static class AoqVideoCanvas {
        public View view;
        public AoqRenderMode renderMode = AoqRenderMode.AoqRenderModeAuto;
    }

    public static class AoqAudioSubscribeStats {
        public AoqTrackType trackType;
        /** Playback volume, 0..255. */
        public int playVolume;

        public AoqAudioSubscribeStats(AoqTrackType trackType, int playVolume) {
            this.trackType = trackType;
            this.playVolume = playVolume;
        }
    }

    public static class AoqStats {
        public List<AoqAudioSubscribeStats> audioSubscribeStats = new ArrayList<>();
    }

    public static class AoqAudioVolume {
        /** 0..255. */
        public int volume;

        public AoqAudioVolume(int volume) {
            this.volume = volume;
        }
    }

    public static class AoqAudioDeviceState {
        public AoqAudioDeviceStateCode state;
        public int reason;
    }

    public static class AoqVideoDeviceState {
        public AoqVideoDeviceStateCode state;
        public int reason;
    }

    public static class AoqAudioFileState {
        public String fileId;
        public AoqAudioFileStateCode stateCode;

        public AoqAudioFileState(String fileId, AoqAudioFileStateCode stateCode) {
            this.fileId = fileId;
            this.stateCode = stateCode;
        }
    }
}
