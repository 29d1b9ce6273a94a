/*
 * Function1 that passes each TtsApiPlayer.State it receives to a WordDetailSheet, updating the
 * example speaker for kind 0 and the word speaker for any other kind.
 */
package app.coroutines;

import com.lorrizo.voca.model.manager.TtsApiPlayer;
import com.lorrizo.voca.module.word.WordDetailSheet;

import kotlin.jvm.functions.Function1;

public final class WordDetailStateHandler implements Function1 {
    public final int kind;
    public final WordDetailSheet sheet;

    public WordDetailStateHandler(WordDetailSheet wordDetailSheet, int i) {
        this.kind = i;
        this.sheet = wordDetailSheet;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // The sheet method's return value goes back unchanged to whoever called invoke.
                return WordDetailSheet.updateExampleSpeakerState(this.sheet, (TtsApiPlayer.State) obj);
            default:
                return WordDetailSheet.updateWordSpeakerState(this.sheet, (TtsApiPlayer.State) obj);
        }
    }
}
