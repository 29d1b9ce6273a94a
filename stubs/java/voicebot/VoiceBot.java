// Stand-in for the voice bot on the far side of the call engines (the ByteRTC and AOQ stand-ins in
// stubs/java), which is a cloud service that can't be had: it finds the user's turns in the PCM that an
// engine sends, answers each turn with a reply computed from it, and makes the PCM of its own speech.
// No language model or speech recognition runs here.
package voicebot;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import java.util.Locale;

public final class VoiceBot {
    public static final int SAMPLE_RATE = 16_000;
    public static final int FRAME_MS = 20;
    /** One 20 ms frame of 16 kHz mono PCM16. */
    public static final int FRAME_BYTES = SAMPLE_RATE / 1000 * FRAME_MS * 2;
    private static final float SPEECH_LEVEL = 0.05f;
    private static final int MIN_SPEECH_MS = 300;
    private static final int END_SILENCE_MS = 700;
    private static final int MS_PER_CHAR = 60;
    private static final String VERBATIM_MARK = "nothing else: ";

    private VoiceBot() {
    }

    /** The bot's answer to a typed or recognised user turn. */
    public static String replyTo(String said) {
        String text = said == null ? "" : said.trim();
        String topic = "";
        for (String word : text.split("[^\\p{L}']+")) {
            if (word.length() > topic.length()) topic = word;
        }
        if (topic.isEmpty()) return "I did not catch that. Could you say it again?";
        if (text.endsWith("?")) {
            return "Good question about " + topic + ". What do you think yourself?";
        }
        return "You said: \"" + text + "\". Tell me more about " + topic + ".";
    }

    /** What the user's voice turn reads as, since no speech recognition runs here. */
    public static String voiceTurnText(long speechMs) {
        return String.format(Locale.US, "(voice, %.1f s)", speechMs / 1000.0);
    }

    public static String replyToVoice(long speechMs) {
        return String.format(Locale.US,
            "I heard you speak for %.1f seconds. Could you type it, so that I can read it?", speechMs / 1000.0);
    }

    /** Text that instructions ask to be said word for word, or null. */
    public static String verbatimText(String instructions) {
        if (instructions == null) return null;
        int at = instructions.lastIndexOf(VERBATIM_MARK);
        return at < 0 ? null : instructions.substring(at + VERBATIM_MARK.length());
    }

    /** How long saying text takes. */
    public static long speakingMillis(String text) {
        return Math.min(20_000L, Math.max(600L, (long) text.length() * MS_PER_CHAR));
    }

    /** RMS level of little-endian PCM16, 0..1 of full scale. */
    public static float level(byte[] pcm, int len) {
        int samples = len / 2;
        if (samples == 0) return 0f;
        double sum = 0;
        for (int i = 0; i + 1 < len; i += 2) {
            int s = (short) ((pcm[i + 1] << 8) | (pcm[i] & 0xff));
            sum += (double) s * s;
        }
        return (float) (Math.sqrt(sum / samples) / 32768.0);
    }

    /** Fills one frame of the bot's voice: a 220 Hz tone whose loudness rises and falls per syllable. */
    public static void speech(byte[] frame, long frameIndex) {
        int samples = frame.length / 2;
        for (int i = 0; i < samples; i++) {
            long n = frameIndex * samples + i;
            double envelope = 0.2 + 0.15 * Math.sin(2 * Math.PI * n / (SAMPLE_RATE * 0.25));
            int s = (int) (32767 * envelope * Math.sin(2 * Math.PI * 220 * n / SAMPLE_RATE));
            frame[2 * i] = (byte) s;
            frame[2 * i + 1] = (byte) (s >> 8);
        }
    }

    /** Finds turns in 20 ms frames: a turn is at least 300 ms of speech closed by 700 ms of silence. */
    public static final class TurnDetector {
        public static final int NONE = 0;
        public static final int STARTED = 1;
        public static final int ENDED = 2;
        private int speechMs;
        private int silenceMs;
        private boolean inTurn;
        private long lastTurnMs;

        public int feed(byte[] pcm, int len) {
            int ms = len * 1000 / (SAMPLE_RATE * 2);
            if (level(pcm, len) >= SPEECH_LEVEL) {
                speechMs += ms;
                silenceMs = 0;
                if (!inTurn && speechMs >= MIN_SPEECH_MS) {
                    inTurn = true;
                    return STARTED;
                }
                return NONE;
            }
            silenceMs += ms;
            if (!inTurn) {
                if (silenceMs >= END_SILENCE_MS) speechMs = 0;
                return NONE;
            }
            if (silenceMs < END_SILENCE_MS) return NONE;
            inTurn = false;
            lastTurnMs = speechMs;
            speechMs = 0;
            return ENDED;
        }

        public boolean inTurn() {
            return inTurn;
        }

        /** Speech length of the turn that ended last. */
        public long lastTurnMs() {
            return lastTurnMs;
        }

        public void reset() {
            speechMs = 0;
            silenceMs = 0;
            inTurn = false;
        }
    }

    /** The device microphone: 16 kHz mono PCM16, read without blocking; silence when it can't be opened. */
    public static final class Microphone {
        private AudioRecord record;

        public void start() {
            if (record != null) return;
            try {
                int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                AudioRecord r = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(min, FRAME_BYTES * 10));
                if (r.getState() != AudioRecord.STATE_INITIALIZED) {
                    r.release();
                    return;
                }
                r.startRecording();
                record = r;
            } catch (RuntimeException e) {
                record = null;
            }
        }

        /** Fills frame with the next 20 ms; missing samples stay silent. */
        public void read(byte[] frame) {
            java.util.Arrays.fill(frame, (byte) 0);
            AudioRecord r = record;
            if (r == null) return;
            try {
                r.read(frame, 0, frame.length, AudioRecord.READ_NON_BLOCKING);
            } catch (RuntimeException ignored) {
            }
        }

        public void stop() {
            AudioRecord r = record;
            record = null;
            if (r == null) return;
            try {
                r.stop();
            } catch (RuntimeException ignored) {
            }
            r.release();
        }
    }
}
