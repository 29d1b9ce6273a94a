/*
 * Runnable that runs one of six static CallActivity tasks, chosen by its fixed index. This lets
 * one class stand in for each task posted to run later.
 */
package app.call2;

import com.lorrizo.voca.module.call.CallActivity;

// Runs the CallActivity task selected by index.
public final class CallActivityRunnable implements Runnable {
    public final int index;
    public final CallActivity activity;

    public CallActivityRunnable(CallActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Indexes 0 through 4 map one to one. Every other index runs onHoldStateScrollRequested.
        switch (index) {
            case 0: CallActivity.scrollToBottomFromPrompt(activity); return;
            case 1: CallActivity.scrollAndRefreshChat(activity); return;
            case 2: CallActivity.scrollToBottomDeferred(activity); return;
            case 3: CallActivity.updateTopMaskNow(activity); return;
            case 4: CallActivity.afterAutoScroll(activity); return;
            default: CallActivity.onHoldStateScrollRequested(activity); return;
        }
    }
}
