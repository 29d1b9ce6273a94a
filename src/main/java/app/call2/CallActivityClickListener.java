/*
 * Instances differ only in the fixed index, which picks one of seven static CallActivity click
 * handlers. The handler gets the activity and the clicked view.
 */
package app.call2;

import android.view.View;

import com.lorrizo.voca.module.call.CallActivity;

// Dispatches clicks to the CallActivity handler selected by index.
public final class CallActivityClickListener implements View.OnClickListener {
    /**
     * This is set once in the constructor, so each instance always routes to the same handler.
     */
    public final int index;
    public final CallActivity activity;

    public CallActivityClickListener(CallActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Indexes 0 through 5 each map to one handler. Any other value, including 6 or a negative
        // number, falls through to onFinishPracticeClicked.
        switch (index) {
            case 0: CallActivity.onKeyboardButtonClicked(activity, v); return;
            case 1: CallActivity.onKeyboardVoiceModeClicked(activity, v); return;
            case 2: CallActivity.onKeyboardPromptClicked(activity, v); return;
            case 3: CallActivity.onCallSettingsClicked(activity, v); return;
            case 4: CallActivity.onPromptSlotClicked(activity, v); return;
            case 5: CallActivity.onCloseButtonClicked(activity, v); return;
            default: CallActivity.onFinishPracticeClicked(activity, v); return;
        }
    }
}
