/*
 * Runnable run against a RecyclerView. Kinds 0 and 1 both ask the view to lay itself out again,
 * and any other kind hands the view to TopicModeFragment.showPathView.
 */
package app.coroutines;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.voca.module.home.TopicModeFragment;

public final class RecyclerLayoutRunnable implements Runnable {
    public final int kind;
    public final RecyclerView view;

    public RecyclerLayoutRunnable(RecyclerView recyclerView, int i) {
        this.kind = i;
        this.view = recyclerView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // requestLayout only schedules a pass, so measuring and layout happen on a later
                // frame, not inside run.
                this.view.requestLayout();
                return;
            case 1:
                this.view.requestLayout();
                return;
            default:
                TopicModeFragment.showPathView(this.view);
                return;
        }
    }
}
