/*
 * Kotlin one-argument function that casts its argument to TtsApiPlayer.State and passes it, with
 * the sheet, to a static handler. Index 0 calls onExampleTtsState, and any other index calls
 * onWordTtsState. It returns that handler's result.
 */
package app.call2;

import com.lorrizo.voca.model.manager.TtsApiPlayer;
import com.lorrizo.voca.module.call.CallWordDetailSheet;

import kotlin.jvm.functions.Function1;

// Forwards TTS player state changes to the CallWordDetailSheet handler selected by index.
public final class WordDetailStateListener implements Function1 {
    public final int index;
    public final CallWordDetailSheet sheet;

    public WordDetailStateListener(CallWordDetailSheet sheet, int index) {
        this.index = index;
        this.sheet = sheet;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (index) {
            case 0: return CallWordDetailSheet.onExampleTtsState(sheet, (TtsApiPlayer.State) arg);
            default: return CallWordDetailSheet.onWordTtsState(sheet, (TtsApiPlayer.State) arg);
        }
    }
}
