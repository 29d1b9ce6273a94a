/*
 * Click listener for CallStartActivity that passes along the activity, a TAList given at
 * construction, and the clicked view. Index 0 calls onStartClicked, and any other index calls
 * onAvatarModeClicked.
 */
package app.call2;

import android.view.View;

import com.lorrizo.request.data.TAList;
import com.lorrizo.voca.module.call.CallStartActivity;

// Dispatches the start and avatar-mode clicks to CallStartActivity by index.
public final class CallStartClickListener implements View.OnClickListener {
    public final int index;
    public final CallStartActivity activity;
    public final TAList list;

    public CallStartClickListener(CallStartActivity activity, TAList list, int index) {
        this.index = index;
        this.activity = activity;
        this.list = list;
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
            case 0: CallStartActivity.onStartClicked(activity, list, v); return;
            default: CallStartActivity.onAvatarModeClicked(activity, list, v); return;
        }
    }
}
