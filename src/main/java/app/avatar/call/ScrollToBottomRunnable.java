/*
 * Scrolls a RecyclerView as far down as it can go, but only while it can still scroll down; both
 * action codes do the same thing.
 */
package app.avatar.call;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollToBottomRunnable implements Runnable {
    public final int action;
    public final RecyclerView recyclerView;

    public ScrollToBottomRunnable(View view, RecyclerView recyclerView, int action) {
        this.action = action;
        this.recyclerView = recyclerView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int action = this.action;
        RecyclerView recyclerView = this.recyclerView;
        switch (action) {
            case 0:
                // canScrollVertically(1) is false once the list is at its bottom, so a list that
                // is already there is left alone.
                if (recyclerView.canScrollVertically(1)) {
                    // Integer.MAX_VALUE asks for the largest distance, and the layout manager
                    // stops at the end of the content, so the last item ends up in view.
                    recyclerView.scrollBy(0, Integer.MAX_VALUE);
                    break;
                }
                break;
            default:
                if (recyclerView.canScrollVertically(1)) {
                    recyclerView.scrollBy(0, Integer.MAX_VALUE);
                    break;
                }
                break;
        }
    }
}
