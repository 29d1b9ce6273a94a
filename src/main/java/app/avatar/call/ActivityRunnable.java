/*
 * Wraps six deferred AvatarCallActivity actions as Runnables; the index given to the constructor
 * picks which static action run invokes, and the stored activity is passed to it unchanged.
 */
package app.avatar.call;

import com.lorrizo.voca.module.avatar.call.AvatarCallActivity;

public final class ActivityRunnable implements Runnable {
    public final int index;
    public final AvatarCallActivity activity;

    public ActivityRunnable(AvatarCallActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Indexes 0 to 4 select their own actions; any other value runs holdWindowsShownAction, so
        // an out-of-range index still runs an action instead of failing.
        switch (index) {
            case 0:
                AvatarCallActivity.discardCallAndGoHomeAction(activity);
                break;
            case 1:
                AvatarCallActivity.fadeOutCameraFreeze2(activity);
                break;
            case 2:
                AvatarCallActivity.runOnCreate(activity);
                break;
            case 3:
                AvatarCallActivity.prepareSummaryUiStep(activity);
                break;
            case 4:
                AvatarCallActivity.keyboardModeDeferredAction(activity);
                break;
            default:
                AvatarCallActivity.holdWindowsShownAction(activity);
                break;
        }
    }
}
