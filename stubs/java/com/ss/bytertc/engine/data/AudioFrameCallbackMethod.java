// Stand-in for the ByteRTC SDK (com.ss.bytertc), which no registry serves: only what the app calls.
package com.ss.bytertc.engine.data;

public enum AudioFrameCallbackMethod {
    AUDIO_FRAME_CALLBACK_RECORD, AUDIO_FRAME_CALLBACK_PLAYBACK, AUDIO_FRAME_CALLBACK_MIXED
}
