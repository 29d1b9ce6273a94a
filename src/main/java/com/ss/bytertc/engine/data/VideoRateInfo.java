/*
 * Pairs a frame-per-second count with a bitrate in kilobits per second, and toString prints both
 * values quoted for logging.
 */
package com.ss.bytertc.engine.data;

public class VideoRateInfo {
    public int fps;
    public int bitrateKbps;

    public VideoRateInfo(int fps, int bitrateKbps) {
        this.fps = fps;
        this.bitrateKbps = bitrateKbps;
    }

    @Override
    public String toString() {
        return "VideoRateInfo{" +
                "fps='" + fps + '\'' +
                ", bitrateKbps='" + bitrateKbps + '\'' +
                '}';
    }
}
