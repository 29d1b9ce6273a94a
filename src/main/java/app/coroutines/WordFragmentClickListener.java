/*
 * One click listener class serves six WordFragment controls, picking the fragment's static handler
 * by the kind fixed at construction and passing the clicked view through.
 */
package app.coroutines;

import android.view.View;

import com.lorrizo.voca.module.word.WordFragment;

public final class WordFragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final WordFragment fragment;

    public WordFragmentClickListener(WordFragment wordFragment, int i) {
        this.kind = i;
        this.fragment = wordFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kinds 0 to 4 select edit, done, delete, word pill and phrase pill. 5 and any value
        // outside 0 to 4 run onStartNowClick, so a wrong kind still does something rather than
        // throwing.
        switch (this.kind) {
            case 0:
                WordFragment.onEditClick(this.fragment, view);
                return;
            case 1:
                WordFragment.onDoneClick(this.fragment, view);
                return;
            case 2:
                WordFragment.onDeleteClick(this.fragment, view);
                return;
            case 3:
                WordFragment.onWordPillClick(this.fragment, view);
                return;
            case 4:
                WordFragment.onPhrasePillClick(this.fragment, view);
                return;
            default:
                WordFragment.onStartNowClick(this.fragment, view);
                return;
        }
    }
}
