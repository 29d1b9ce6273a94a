// Stand-in for the ByteRTC SDK (com.ss.bytertc), which no registry serves: only what the app calls.
package com.ss.bytertc.engine.data;

public enum AudioRoute {
    AUDIO_ROUTE_DEFAULT, AUDIO_ROUTE_HEADSET, AUDIO_ROUTE_EARPIECE, AUDIO_ROUTE_SPEAKERPHONE, AUDIO_ROUTE_HEADSET_BLUETOOTH
}
