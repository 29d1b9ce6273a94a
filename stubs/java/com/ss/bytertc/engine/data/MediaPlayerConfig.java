// Stand-in for the ByteRTC SDK (com.ss.bytertc), which no registry serves: only what the app calls.
package com.ss.bytertc.engine.data;

public class MediaPlayerConfig {
    public AudioMixingType type = AudioMixingType.AUDIO_MIXING_TYPE_PLAYOUT;
    /** Times to play; 0 or less loops until stopped. */
    public int playCount = 1;
    public boolean autoPlay;
}
