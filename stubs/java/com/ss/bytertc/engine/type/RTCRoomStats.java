// Stand-in for the ByteRTC SDK (com.ss.bytertc), which no registry serves: only what the app calls.
package com.ss.bytertc.engine.type;

public class RTCRoomStats {
    /** Seconds spent in the room. */
    public int totalDuration;

    public RTCRoomStats(int totalDuration) {
        this.totalDuration = totalDuration;
    }
}
