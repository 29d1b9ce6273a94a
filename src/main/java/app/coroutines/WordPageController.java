package app.coroutines;

import com.lorrizo.voca.databinding.PageCollectListBinding;
import com.lorrizo.voca.module.word.WordFragment;
import com.lorrizo.voca.module.word.adapter.WordAdapter;

import java.util.ArrayList;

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
        WordAdapter wordAdapter = new WordAdapter(null, 1, null);
        wordAdapter.setOnWordClick(new HoldBlockStates(this, wordFragment, wordAdapter));
        wordAdapter.setOnSpeakerClick(new Task(0, wordFragment));
        wordAdapter.setOnSelectionChanged(new ByteWriter(0, this, wordFragment));
        this.adapter = wordAdapter;
    }
}
