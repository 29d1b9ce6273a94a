/*
 * At class load it builds a table indexed by TtsApiPlayer.State ordinal, giving LOADING, PLAYING,
 * IDLE and ERROR the labels 1 to 4 so a switch can branch on fixed numbers.
 */
package app.coroutines;

import com.lorrizo.voca.model.manager.TtsApiPlayer;

// Maps TtsApiPlayer.State ordinals to switch case labels
public abstract class TtsStateOrdinalMap {
    public static final int[] $SwitchMap$com$pointone$voca$model$manager$TtsApiPlayer$State;

    static {
        // The size comes from values(), so every ordinal is a valid index, and a state not named
        // below keeps label 0 and reaches the switch default.
        int[] ordinals = new int[TtsApiPlayer.State.values().length];
        try {
            // Each lookup has its own catch, so a constant missing at run time leaves only its own
            // slot at 0 instead of failing class initialisation.
            ordinals[TtsApiPlayer.State.LOADING.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            ordinals[TtsApiPlayer.State.PLAYING.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            ordinals[TtsApiPlayer.State.IDLE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            ordinals[TtsApiPlayer.State.ERROR.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$com$pointone$voca$model$manager$TtsApiPlayer$State = ordinals;
    }
}
