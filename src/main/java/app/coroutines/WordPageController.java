/*
 * Holds one word or phrase list page: its binding, a WordAdapter, the loaded items and two loading
 * flags. The constructor wires the adapter's callbacks so row clicks, speaker taps and selection
 * changes are posted as WordUiEvent values instead of being handled here.
 */
package app.coroutines;

import com.lorrizo.voca.databinding.PageCollectListBinding;
import com.lorrizo.voca.module.word.WordFragment;
import com.lorrizo.voca.module.word.WordUiEvent;
import com.lorrizo.voca.module.word.adapter.WordAdapter;

import java.util.ArrayList;

import kotlin.Unit;

public final class WordPageController {
    /**
     * binding is not final and starts as null, so it has to be set before any code reaches the
     * page's views through it.
     */
    public PageCollectListBinding binding;
    public final WordAdapter adapter;
    public final boolean selectable;
    public final ArrayList words = new ArrayList<>();
    public boolean loading;
    public boolean ready = true;

    public WordPageController(WordFragment wordFragment, boolean z) {
        this.selectable = z;
        WordAdapter wordAdapter = new WordAdapter();
        // The rows' clicks go to the fragment through its event stream.
        wordAdapter.setOnWordClick(item -> {
            WordUiEvent.post(new WordUiEvent.ItemClick(item));
            return Unit.INSTANCE;
        });
        wordAdapter.setOnSpeakerClick((item, icon, spinner) -> {
            // The event carries the adapter along with the item, and the icon and spinner views
            // that the adapter passes are not forwarded.
            WordUiEvent.post(new WordUiEvent.SpeakerClick(wordAdapter, item));
            return Unit.INSTANCE;
        });
        wordAdapter.setOnSelectionChanged(count -> {
            // Each selection change posts the count as reported by the adapter, and nothing is
            // filtered here.
            WordUiEvent.post(new WordUiEvent.SelectionChanged(count));
            return Unit.INSTANCE;
        });
        this.adapter = wordAdapter;
    }
}
