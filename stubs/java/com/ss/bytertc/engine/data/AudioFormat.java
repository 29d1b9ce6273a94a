// Stand-in for the ByteRTC SDK (com.ss.bytertc), which no registry serves: only what the app calls.
package com.ss.bytertc.engine.data;

public class AudioFormat {
    public AudioSampleRate sampleRate;
    public AudioChannel channel;

    public AudioFormat(AudioSampleRate sampleRate, AudioChannel channel) {
        this.sampleRate = sampleRate;
        this.channel = channel;
    }
}
