// Stand-in for the ByteRTC SDK (com.ss.bytertc), which no registry serves: only what the app calls.
package com.ss.bytertc.engine.type;

public enum ChannelProfile {
    CHANNEL_PROFILE_COMMUNICATION, CHANNEL_PROFILE_CALL
}
