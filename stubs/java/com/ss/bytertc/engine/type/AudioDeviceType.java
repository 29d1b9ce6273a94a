// Stand-in for the ByteRTC SDK (com.ss.bytertc), which no registry serves: only what the app calls.
package com.ss.bytertc.engine.type;

public enum AudioDeviceType {
    AUDIO_DEVICE_TYPE_UNKNOWN, AUDIO_DEVICE_TYPE_RENDER_DEVICE, AUDIO_DEVICE_TYPE_CAPTURE_DEVICE
}
