// Stand-in for the ByteRTC SDK (com.ss.bytertc), which no registry serves: only what the app calls.
package com.ss.bytertc.engine.type;

public class SubtitleMessage {
    public String userId;
    public String text;
    public int sequence;
    public boolean definite;

    public SubtitleMessage(String userId, String text, int sequence, boolean definite) {
        this.userId = userId;
        this.text = text;
        this.sequence = sequence;
        this.definite = definite;
    }
}
