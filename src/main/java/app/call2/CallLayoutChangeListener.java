/*
 * Layout change listener that hands the view and all eight old and new bounds, unchanged, to one
 * of two static CallActivity handlers. Index 0 selects onChatLayoutWidthChanged, and any other
 * index selects onChatLayoutChanged. The index is fixed at construction, so one listener always
 * feeds the same handler.
 */
package app.call2;

import android.view.View;

import com.lorrizo.voca.module.call.CallActivity;

// Dispatches layout changes to the CallActivity handler selected by index.
public final class CallLayoutChangeListener implements View.OnLayoutChangeListener {
    public final int index;
    public final CallActivity activity;

    public CallLayoutChangeListener(CallActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only index 0 is special, so values such as 1 or 7 all reach onChatLayoutChanged.
        switch (index) {
            case 0: CallActivity.onChatLayoutWidthChanged(activity, v, left, top, right, bottom,
                    oldLeft, oldTop, oldRight, oldBottom); return;
            default: CallActivity.onChatLayoutChanged(activity, v, left, top, right, bottom,
                    oldLeft, oldTop, oldRight, oldBottom); return;
        }
    }
}
