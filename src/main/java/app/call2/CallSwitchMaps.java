/*
 * Lookup tables that turn an enum constant's ordinal into a small case number. Code that switches
 * on these enums can then use fixed numbers. Each array is filled once in the static initializer.
 * Any ordinal not set keeps the value 0. For example, TopicMode.TUTOR maps to 2 and
 * TtsApiPlayer.State.ERROR maps to 4.
 */
package app.call2;

import com.lorrizo.voca.model.manager.TtsApiPlayer;
import com.lorrizo.voca.model.vo.TopicMode;

public abstract class CallSwitchMaps {

    public static final int[] topicModeSwitchMap;
    public static final int[] ttsStateSwitchMap;

    static {
        // Sizing the array from values().length makes every current ordinal a valid index.
        int[] topicModeMap = new int[TopicMode.values().length];
        // NoSuchFieldError is raised when the enum lacks the named constant at run time. Catching
        // it leaves that slot at 0 instead of failing class initialization.
        try {
            topicModeMap[TopicMode.ROLE_PLAY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            topicModeMap[TopicMode.TUTOR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        topicModeSwitchMap = topicModeMap;
        // States other than the four listed below keep 0 in this array.
        int[] stateMap = new int[TtsApiPlayer.State.values().length];
        try {
            stateMap[TtsApiPlayer.State.LOADING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            stateMap[TtsApiPlayer.State.PLAYING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            stateMap[TtsApiPlayer.State.IDLE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            stateMap[TtsApiPlayer.State.ERROR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        ttsStateSwitchMap = stateMap;
    }
}
