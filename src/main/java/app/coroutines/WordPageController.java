package app.coroutines;

import com.lorrizo.voca.databinding.PageCollectListBinding;
import com.lorrizo.voca.module.word.WordFragment;
import com.lorrizo.voca.module.word.adapter.WordAdapter;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class WordPageController {
    public PageCollectListBinding binding;
    public final WordAdapter adapter;
    public final boolean selectable;
    public final ArrayList words = new ArrayList<>();
    public boolean loading;
    public boolean ready = true;

    /**
     * Binding stays null until assigned from outside; the adapter and its three callbacks are
     * fixed here, two of them holding this controller.
     */
    public WordPageController(WordFragment wordFragment, boolean z) {
        this.selectable = z;
        WordAdapter wordAdapter = new WordAdapter();
        wordAdapter.setOnWordClick((Function1) new TtsDispatchFunction(this, wordFragment, wordAdapter));
        wordAdapter.setOnSpeakerClick((Function3) new TtsDispatchFunction3(0, wordFragment));
        wordAdapter.setOnSelectionChanged((Function1) new ChatDispatchFunction(0, this, wordFragment));
        this.adapter = wordAdapter;
    }
}
