// Stand-in for the ByteRTC SDK (com.ss.bytertc), which no registry serves: only what the app calls.
package com.ss.bytertc.engine.data;

public enum AudioSampleRate {
    AUDIO_SAMPLE_RATE_AUTO(-1), AUDIO_SAMPLE_RATE_8000(8000), AUDIO_SAMPLE_RATE_11025(11025),
    AUDIO_SAMPLE_RATE_16000(16000), AUDIO_SAMPLE_RATE_22050(22050), AUDIO_SAMPLE_RATE_24000(24000),
    AUDIO_SAMPLE_RATE_32000(32000), AUDIO_SAMPLE_RATE_44100(44100), AUDIO_SAMPLE_RATE_48000(48000);

    private final int hz;

    AudioSampleRate(int hz) {
        this.hz = hz;
    }

    public int value() {
        return hz;
    }
}
