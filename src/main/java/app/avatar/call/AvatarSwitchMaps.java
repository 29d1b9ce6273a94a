/*
 * Builds int tables once at class load that map enum constants to small case numbers, so a switch
 * can branch on a 1-based case index. Each store sits in its own try block that ignores
 * NoSuchFieldError, so a constant missing at run time leaves its slot at 0, which matches no case.
 */
package app.avatar.call;

import com.lorrizo.voca.model.manager.TtsApiPlayer;
import com.lorrizo.voca.model.vo.TopicMode;

// Ordinal lookup tables for switches over enums
public abstract class AvatarSwitchMaps {
    /**
     * Indexed by TtsApiPlayer.State ordinal: LOADING 1, PLAYING 2, IDLE 3, ERROR 4.
     */
    public static final int[] $SwitchMap$com$pointone$voca$model$manager$TtsApiPlayer$State;
    public static final int[] $SwitchMap$app$avatar$call$ContentType;

    static {
        int[] stateMap = new int[TtsApiPlayer.State.values().length];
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
        $SwitchMap$com$pointone$voca$model$manager$TtsApiPlayer$State = stateMap;
        // Slots are filled at fixed positions 0, 1 and 2 with cases 1 to 3, not looked up by
        // ordinal.
        int[] contentTypeMap = new int[TaskType.values().length];
        try {
            contentTypeMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            TaskType contentType = TaskType.WORD;
            contentTypeMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            TaskType contentType = TaskType.WORD;
            contentTypeMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        int[] topicModeMap = new int[TopicMode.values().length];
        try {
            topicModeMap[TopicMode.TUTOR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            topicModeMap[TopicMode.ROLE_PLAY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$avatar$call$ContentType = contentTypeMap;
    }
}
