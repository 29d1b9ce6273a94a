/*
 * Routes clicks from several call-screen views to static handlers on AvatarCallActivity, choosing
 * the handler by the clickId fixed at construction, so one listener class serves seven different
 * buttons.
 */
package app.avatar.call;

import android.view.View;

import com.lorrizo.voca.module.avatar.call.AvatarCallActivity;

public final class ActivityClickListener implements View.OnClickListener {
    public final int clickId;
    public final AvatarCallActivity activity;

    public ActivityClickListener(AvatarCallActivity activity, int clickId) {
        this.clickId = clickId;
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // Ids 0 to 5 map to their own handlers; any other value, negative ones included, falls
        // through to onCameraClick.
        switch(clickId) {
            case 0: AvatarCallActivity.onSpeakerToggleClick(activity, v); break;
            case 1: AvatarCallActivity.onBottomControlsLayout(activity, v); break;
            case 2: AvatarCallActivity.onTopBarPrimaryClick(activity, v); break;
            case 3: AvatarCallActivity.onTopBarSecondaryClick(activity, v); break;
            case 4: AvatarCallActivity.onSettingsEntryClicked(activity, v); break;
            case 5: AvatarCallActivity.onCameraSetupClick(activity, v); break;
            default: AvatarCallActivity.onCameraClick(activity, v); break;
        }
    }
}
