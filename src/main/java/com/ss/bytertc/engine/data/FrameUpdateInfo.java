/*
 * Holds a pixel value and a frame rate that native code builds, with a text form for logging.
 */
package com.ss.bytertc.engine.data;

import com.bytedance.realx.base.CalledByNative;

public class FrameUpdateInfo {
    /**
     * Stores both values unchanged, with no range checks.
     */
    @CalledByNative
    public FrameUpdateInfo(int pixel, int frameRate) {
        this.pixel = pixel;
        this.frameRate = frameRate;
    }

    public int pixel;
    public int frameRate;
    @Override
    public String toString() {
        return "FrameUpdateInfo{" +
                "pixel='" + pixel + '\'' +
                ", frameRate='" + frameRate +
                '}';
    }
}
