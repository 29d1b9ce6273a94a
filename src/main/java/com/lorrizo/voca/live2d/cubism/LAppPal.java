package com.lorrizo.voca.live2d.cubism;

import android.util.Log;

import com.live2d.sdk.cubism.framework.CubismFramework;

/** Platform helpers of the Live2D layer: the frame clock and the framework's log output. */
public final class LAppPal {
    private static final String TAG = "Live2D";
    private static long lastNanoTime;
    private static float deltaTime;

    private LAppPal() {
    }

    /** Called once a frame: the time since the last call becomes the frame's delta. */
    public static void updateTime() {
        long now = System.nanoTime();
        deltaTime = lastNanoTime == 0L ? 0f : (now - lastNanoTime) / 1_000_000_000f;
        lastNanoTime = now;
    }

    /** Seconds between the last two updateTime calls. */
    public static float getDeltaTime() {
        return deltaTime;
    }

    /** Sends the framework's log lines to logcat. */
    public static class PrintLogFunction implements CubismFramework.LogFunction {
        @Override
        public void print(String message) {
            Log.d(TAG, message);
        }
    }
}
