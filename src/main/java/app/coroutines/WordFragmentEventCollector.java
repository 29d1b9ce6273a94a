/*
 * Collects app-wide events for a WordFragment and reloads only the lists each event can affect.
 */
package app.coroutines;

import com.lorrizo.voca.model.event.AppEvents;
import com.lorrizo.voca.module.word.WordFragment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class WordFragmentEventCollector implements FlowCollector<Object> {
    public final WordFragment fragment;

    public WordFragmentEventCollector(WordFragment wordFragment) {
        this.fragment = wordFragment;
    }

    @Override
    public final Object emit(Object obj, Continuation<? super Unit> continuation) {
        // Every emitted value must be an AppEvents.Event, and anything else throws
        // ClassCastException in the collecting coroutine.
        AppEvents.Event event = (AppEvents.Event) obj;
        // Clearing word data or changing a user setting can touch both lists, so both refresh,
        // while a collect change reloads only its own page.
        if ((event instanceof AppEvents.Event.WordDataCleared) || (event instanceof AppEvents.Event.UserSettingChanged)) {
            this.fragment.refreshBothSilently();
        } else if (event instanceof AppEvents.Event.WordCollectChanged) {
            this.fragment.loadPage(this.fragment.getWordPage(), false);
        } else if (event instanceof AppEvents.Event.PhraseCollectChanged) {
            this.fragment.loadPage(this.fragment.getPhrasePage(), false);
        }
        // Events of any other type skip every branch and are ignored, and Unit is returned without
        // suspending.
        return Unit.INSTANCE;
    }
}
