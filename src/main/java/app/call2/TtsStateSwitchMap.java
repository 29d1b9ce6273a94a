/*
 * Builds, in its static initializer, an array from TtsApiPlayer.State ordinals to case numbers.
 * LOADING maps to 1, PLAYING to 2, IDLE to 3 and ERROR to 4, and any other state keeps 0. This
 * array is separate from the one in CallSwitchMaps, though both are filled the same way.
 */
package app.call2;

import com.lorrizo.voca.model.manager.TtsApiPlayer;

/**
 * Switch map for TtsApiPlayer.State.
 */
public abstract class TtsStateSwitchMap {
    public static final int[] ttsStateSwitchMap;

    static {
        int[] stateMap = new int[TtsApiPlayer.State.values().length];
        // A NoSuchFieldError from a missing constant is ignored, which leaves that slot at 0.
        try {
            stateMap[TtsApiPlayer.State.LOADING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[TtsApiPlayer.State.PLAYING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[TtsApiPlayer.State.IDLE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[TtsApiPlayer.State.ERROR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        ttsStateSwitchMap = stateMap;
    }
}
