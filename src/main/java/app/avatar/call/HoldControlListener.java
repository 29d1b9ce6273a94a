/*
 * Forwards push-to-talk gestures to the activity's hold-to-talk controller and does nothing when
 * the activity has no controller. Press start begins a hold and drag updates the slide progress;
 * cancel and release act only while the controller is in a holding state.
 */
package app.avatar.call;

import com.lorrizo.voca.module.avatar.call.AvatarCallActivity;

import app.call.control.HoldToTalkController;
import app.call.control.HoldingState;
import app.call.control.PushToTalkListener;

public final class HoldControlListener implements PushToTalkListener {
    public final AvatarCallActivity activity;

    public HoldControlListener(AvatarCallActivity avatarCallActivity) {
        this.activity = avatarCallActivity;
    }

    @Override
    public void onCancel() {
        HoldToTalkController holdToTalkController = this.activity.holdController;
        // Outside HoldingState a cancel is ignored, so it cannot reset a controller that is not
        // holding.
        if (holdToTalkController == null || !(holdToTalkController.getState() instanceof HoldingState)) {
            return;
        }
        // Cancel drops the hold: reset first, then the state that resolveState chooses.
        holdToTalkController.reset();
        holdToTalkController.setState(holdToTalkController.resolveState());
    }

    @Override
    public void onDrag(float progress) {
        HoldToTalkController holdToTalkController = this.activity.holdController;
        if (holdToTalkController != null) {
            holdToTalkController.updateSlide(progress);
        }
    }

    @Override
    public void onRelease() {
        HoldToTalkController holdToTalkController = this.activity.holdController;
        if (holdToTalkController == null || !(holdToTalkController.getState() instanceof HoldingState)) {
            return;
        }
        // A release after the slide-cancel gesture is handled like cancel; otherwise the recording
        // is finished with false.
        if (holdToTalkController.getSlideCancel()) {
            holdToTalkController.reset();
            holdToTalkController.setState(holdToTalkController.resolveState());
        } else {
            holdToTalkController.finishRecording(false);
        }
    }

    @Override
    public void onPressStart() {
        HoldToTalkController holdToTalkController = this.activity.holdController;
        if (holdToTalkController != null) {
            holdToTalkController.startHold();
        }
    }
}
