// Stand-in for the ByteRTC SDK (com.ss.bytertc), which no registry serves: only what the app calls.
package com.ss.bytertc.engine.type;

public enum SubtitleState {
    SUBTITLE_STATE_STARTED, SUBTITLE_STATE_STOPED, SUBTITLE_STATE_ERROR
}
