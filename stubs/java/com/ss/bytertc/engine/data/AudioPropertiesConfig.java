// Stand-in for the ByteRTC SDK (com.ss.bytertc), which no registry serves: only what the app calls.
package com.ss.bytertc.engine.data;

public class AudioPropertiesConfig {
    /** Report interval in ms; 0 or less turns reports off. */
    public int interval;
    public boolean enableSpectrum;
    public boolean enableVad;
    public boolean enableVoicePitch;

    public AudioPropertiesConfig(int interval, boolean enableSpectrum, boolean enableVad, boolean enableVoicePitch) {
        this.interval = interval;
        this.enableSpectrum = enableSpectrum;
        this.enableVad = enableVad;
        this.enableVoicePitch = enableVoicePitch;
    }
}
