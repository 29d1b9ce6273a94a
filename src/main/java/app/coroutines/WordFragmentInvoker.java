/*
 * Zero-argument factory for a WordFragment's pages: kind 0 calls createWordPage, and every other
 * kind calls createPhrasePage.
 */
package app.coroutines;

import com.lorrizo.voca.module.word.WordFragment;

import kotlin.jvm.functions.Function0;

public final class WordFragmentInvoker implements Function0 {
    public final int kind;
    public final WordFragment fragment;

    public WordFragmentInvoker(WordFragment wordFragment, int i) {
        this.kind = i;
        this.fragment = wordFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return WordFragment.createWordPage(this.fragment);
            default:
                return WordFragment.createPhrasePage(this.fragment);
        }
    }
}
