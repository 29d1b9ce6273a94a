/*
 * Builds a lookup table, indexed by PronunciationUnscorable ordinal, that gives case numbers 1, 2
 * and 3 for three constants; every other ordinal keeps 0. Each entry sits in its own
 * NoSuchFieldError guard, so if a constant is absent at run time, only that entry is skipped and
 * class initialisation still succeeds.
 */
package app.call;

import com.lorrizo.voca.model.pronunciation.PronunciationUnscorable;

/** Maps PronunciationUnscorable ordinals to switch case numbers. */
public abstract class PronunciationSwitchMap {
    public static final int[] $SwitchMap$com$pointone$voca$model$pronunciation$PronunciationUnscorable;

    static {
        int[] mapping = new int[PronunciationUnscorable.values().length];
        try {
            mapping[PronunciationUnscorable.AUDIO_TOO_LONG.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[PronunciationUnscorable.LANGUAGE_MISMATCH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[PronunciationUnscorable.AUDIO_MISMATCH.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$pointone$voca$model$pronunciation$PronunciationUnscorable = mapping;
    }
}
