/*
 * Packs one of several deferred actions into a single Runnable: the integer kind picks the action,
 * and target and argument are cast to the types that action needs only when run is called. Kinds 0
 * to 3 forward to static helpers on other classes, while kinds 4 and 5 and the default branch do
 * their work inline. If the stored objects do not match the types for their kind, the mismatch
 * shows up only at run time as a ClassCastException.
 */
package app.binding;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.push.sdk.BaseExtensionService;
import com.lorrizo.voca.VocaApp;
import com.lorrizo.voca.module.avatar.AvatarStyleEditActivity;
import com.lorrizo.voca.module.avatar.call.AvatarBottomScrimDialogFragment;
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity;
import com.lorrizo.voca.widgets.BubbleTooltipView;

import java.util.concurrent.atomic.AtomicBoolean;

import app.avatar.call.AvatarSceneHolder;

import ui.TagHolder;

import actions.VoidAction;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run: the values 0 to 5 each have their own case, and any other value
     * falls to the default branch.
     */
    public final int kind;
    public final Object target;

    public final Object argument;

    public DispatchRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                VocaApp.invokeOnce((AtomicBoolean) target, (VoidAction) argument);
                return;
            case 1:
                com.hihonor.push.sdk.c_2.b((com.hihonor.push.sdk.c_2) target, (BaseExtensionService) argument);
                return;
            case 2:
                AvatarStyleEditActivity.createLive2DView((AvatarStyleEditActivity) target, (FrameLayout) argument);
                return;
            case 3:
                AvatarCallActivity.prepareBottomScrim((AvatarBottomScrimDialogFragment) target, (AvatarCallActivity) argument);
                return;
            case 4:
                AvatarCallActivity avatarCallActivity = (AvatarCallActivity) target;
                BubbleTooltipView bubbleTooltipView = (BubbleTooltipView) argument;
                // Drops the activity's taskGuideHideRunnable reference before hiding the tooltip;
                // 8 is View.GONE.
                avatarCallActivity.taskGuideHideRunnable = null;
                bubbleTooltipView.setVisibility(8);
                return;
            case 5:
                AvatarSceneHolder avatarSceneHolder = (AvatarSceneHolder) target;
                GLSurfaceView gLSurfaceView = (GLSurfaceView) argument;
                // The bridgeReady flag lets the 180 ms fade of the surface to full opacity start
                // at most once per holder; later runs return without touching the view.
                if (!avatarSceneHolder.bridgeReady) {
                    avatarSceneHolder.bridgeReady = true;
                    gLSurfaceView.animate().alpha(1.0f).setDuration(180L).start();
                    return;
                }
                return;
            default:
                TagHolder tagHolder = (TagHolder) target;
                View[] viewArr = (View[]) argument;
                // A key of -1 disables that step. Each set key is applied to every view in the
                // array: the first key stamps System.nanoTime(), and the second sets the tag to
                // null.
                if (tagHolder.timestampTagKey != -1) {
                    for (View view : viewArr) {
                        view.setTag(tagHolder.timestampTagKey, Long.valueOf(System.nanoTime()));
                    }
                }
                if (tagHolder.clearTagKey != -1) {
                    for (View view2 : viewArr) {
                        view2.setTag(tagHolder.clearTagKey, null);
                    }
                    return;
                }
                return;
        }
    }
}
