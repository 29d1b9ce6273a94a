// Stand-in for the ByteRTC SDK (com.ss.bytertc), which no registry serves: only what the app calls.
package com.ss.bytertc.engine.data;

public class AudioPropertiesInfo {
    /** Linear volume, 0..255. */
    public int linearVolume;

    public AudioPropertiesInfo(int linearVolume) {
        this.linearVolume = linearVolume;
    }
}
