// Stand-in for the ByteRTC SDK (com.ss.bytertc), which no registry serves: only what the app calls.
// One engine per process. It captures 16 kHz mono frames from the device microphone every 20 ms on the
// main thread, runs them through the registered processor and observer, reports audio levels, and
// hands them to the rooms, where the voice bot stand-in (voicebot.VoiceBot) listens.
package com.ss.bytertc.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.ss.bytertc.engine.audio.IMediaPlayer;
import com.ss.bytertc.engine.data.AudioChannel;
import com.ss.bytertc.engine.data.AudioFormat;
import com.ss.bytertc.engine.data.AudioFrameCallbackMethod;
import com.ss.bytertc.engine.data.AudioProcessorMethod;
import com.ss.bytertc.engine.data.AudioPropertiesConfig;
import com.ss.bytertc.engine.data.AudioPropertiesInfo;
import com.ss.bytertc.engine.data.AudioSampleRate;
import com.ss.bytertc.engine.data.EngineConfig;
import com.ss.bytertc.engine.data.LocalAudioPropertiesInfo;
import com.ss.bytertc.engine.data.RemoteAudioPropertiesInfo;
import com.ss.bytertc.engine.data.StreamIndex;
import com.ss.bytertc.engine.handler.IRTCEngineEventHandler;
import com.ss.bytertc.engine.type.AudioScenarioType;
import com.ss.bytertc.engine.utils.IAudioFrame;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import voicebot.VoiceBot;

/**
 * Unlike the SDK, nothing is played or sent over a network: captured frames go only to the rooms
 * in this process.
 */
public class RTCEngine {
    private static RTCEngine instance;

    final Handler main = new Handler(Looper.getMainLooper());
    final Context context;
    final IRTCEngineEventHandler handler;
    final List<RTCRoom> rooms = new ArrayList<>();
    private final Map<Integer, MediaPlayer> players = new HashMap<>();
    private final VoiceBot.Microphone microphone = new VoiceBot.Microphone();
    private final byte[] frame = new byte[VoiceBot.FRAME_BYTES];
    private AudioScenarioType scenario = AudioScenarioType.AUDIO_SCENARIO_COMMUNICATION;
    private boolean capturing;
    private boolean captureMuted;
    private IAudioFrameObserver observer;
    private boolean recordCallback;
    private IAudioFrameProcessor processor;
    private boolean recordProcessing;
    private int reportIntervalMs;
    private int sinceReportMs;
    private float localLevel;
    private boolean ticking;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (instance != RTCEngine.this) return;
            if (capturing) captureFrame();
            for (RTCRoom room : new ArrayList<>(rooms)) room.onTick(VoiceBot.FRAME_MS);
            sinceReportMs += VoiceBot.FRAME_MS;
            if (reportIntervalMs > 0 && sinceReportMs >= reportIntervalMs) {
                sinceReportMs = 0;
                report();
            }
            main.postDelayed(this, VoiceBot.FRAME_MS);
        }
    };

    private RTCEngine(EngineConfig config, IRTCEngineEventHandler handler) {
        this.context = config.context.getApplicationContext();
        this.handler = handler;
    }

    public static synchronized RTCEngine createRTCEngine(EngineConfig config, IRTCEngineEventHandler handler) {
        if (config == null || config.context == null || config.appID == null || config.appID.isEmpty()) {
            throw new IllegalArgumentException("EngineConfig needs a context and an appID");
        }
        if (instance == null) instance = new RTCEngine(config, handler);
        return instance;
    }

    public static synchronized void destroyRTCEngine() {
        RTCEngine engine = instance;
        instance = null;
        if (engine == null) return;
        engine.main.removeCallbacks(engine.tick);
        engine.microphone.stop();
        for (RTCRoom room : new ArrayList<>(engine.rooms)) room.destroy();
        for (MediaPlayer player : engine.players.values()) player.release();
        engine.players.clear();
    }

    public int setAudioScenario(AudioScenarioType type) {
        scenario = type;
        return 0;
    }

    public int startAudioCapture() {
        if (!capturing) {
            capturing = true;
            microphone.start();
            ensureTicking();
        }
        return 0;
    }

    public int stopAudioCapture() {
        capturing = false;
        microphone.stop();
        localLevel = 0f;
        return 0;
    }

    public int muteAudioCapture(StreamIndex index, boolean mute) {
        if (index == StreamIndex.STREAM_INDEX_MAIN) captureMuted = mute;
        return 0;
    }

    public RTCRoom createRTCRoom(String roomId) {
        RTCRoom room = new RTCRoom(this, roomId);
        rooms.add(room);
        ensureTicking();
        return room;
    }

    public int enableAudioPropertiesReport(AudioPropertiesConfig config) {
        reportIntervalMs = config == null ? 0 : config.interval;
        sinceReportMs = 0;
        return 0;
    }

    public int registerAudioFrameObserver(IAudioFrameObserver observer) {
        this.observer = observer;
        return 0;
    }

    public int enableAudioFrameCallback(AudioFrameCallbackMethod method, AudioFormat format) {
        // Only the record callback is accepted; the SDK also delivers playback, mixed and
        // remote-user frames, which this stub rejects with -1, and it takes other sample rates and
        // stereo, which give -2 here.
        if (method != AudioFrameCallbackMethod.AUDIO_FRAME_CALLBACK_RECORD) return -1;
        // Capture runs at 16 kHz mono only.
        if (format.sampleRate != AudioSampleRate.AUDIO_SAMPLE_RATE_16000 || format.channel != AudioChannel.AUDIO_CHANNEL_MONO) return -2;
        recordCallback = true;
        return 0;
    }

    public int disableAudioFrameCallback(AudioFrameCallbackMethod method) {
        if (method == AudioFrameCallbackMethod.AUDIO_FRAME_CALLBACK_RECORD) recordCallback = false;
        return 0;
    }

    public int registerAudioProcessor(IAudioFrameProcessor processor) {
        this.processor = processor;
        return 0;
    }

    public int enableAudioProcessor(AudioProcessorMethod method, AudioFormat format) {
        // As with the frame callback, only record processing at 16 kHz mono is accepted, where the
        // SDK also processes playback, remote-user and other streams.
        if (method != AudioProcessorMethod.AUDIO_FRAME_PROCESSOR_RECORD) return -1;
        if (format.sampleRate != AudioSampleRate.AUDIO_SAMPLE_RATE_16000 || format.channel != AudioChannel.AUDIO_CHANNEL_MONO) return -2;
        recordProcessing = true;
        return 0;
    }

    public int disableAudioProcessor(AudioProcessorMethod method) {
        if (method == AudioProcessorMethod.AUDIO_FRAME_PROCESSOR_RECORD) recordProcessing = false;
        return 0;
    }

    public IMediaPlayer getMediaPlayer(int playerId) {
        MediaPlayer player = players.get(playerId);
        if (player == null) {
            player = new MediaPlayer(this, playerId);
            players.put(playerId, player);
        }
        return player;
    }

    private void ensureTicking() {
        if (ticking) return;
        ticking = true;
        main.postDelayed(tick, VoiceBot.FRAME_MS);
    }

    private void captureFrame() {
        microphone.read(frame);
        if (captureMuted) java.util.Arrays.fill(frame, (byte) 0);
        Frame captured = new Frame(frame);
        if (recordProcessing && processor != null) processor.onProcessRecordAudioFrame(captured);
        // Muting sends silence, whatever the processor wrote.
        if (captureMuted) java.util.Arrays.fill(frame, (byte) 0);
        if (recordCallback && observer != null) observer.onRecordAudioFrame(new Frame(frame));
        localLevel = VoiceBot.level(frame, frame.length);
        for (RTCRoom room : new ArrayList<>(rooms)) room.onCapturedFrame(frame);
    }

    private void report() {
        if (handler == null) return;
        handler.onLocalAudioPropertiesReport(new LocalAudioPropertiesInfo[] {
            new LocalAudioPropertiesInfo(StreamIndex.STREAM_INDEX_MAIN, new AudioPropertiesInfo(toLinear(localLevel))),
        });
        List<RemoteAudioPropertiesInfo> remote = new ArrayList<>();
        int total = 0;
        for (RTCRoom room : rooms) {
            RemoteAudioPropertiesInfo info = room.botAudioProperties();
            if (info == null) continue;
            remote.add(info);
            total = Math.max(total, info.audioPropertiesInfo.linearVolume);
        }
        if (!remote.isEmpty()) {
            handler.onRemoteAudioPropertiesReport(remote.toArray(new RemoteAudioPropertiesInfo[0]), total);
        }
    }

    static int toLinear(float level) {
        return Math.min(255, Math.round(level * 255f));
    }

    /** One captured frame over the engine's buffer. */
    static final class Frame implements IAudioFrame {
        private final ByteBuffer buffer;

        Frame(byte[] data) {
            buffer = ByteBuffer.wrap(data);
        }

        @Override
        public ByteBuffer getDataBuffer() {
            return buffer;
        }

        @Override
        public int data_size() {
            return buffer.capacity();
        }

        @Override
        public AudioSampleRate sample_rate() {
            return AudioSampleRate.AUDIO_SAMPLE_RATE_16000;
        }

        @Override
        public AudioChannel channel() {
            return AudioChannel.AUDIO_CHANNEL_MONO;
        }
    }
}
