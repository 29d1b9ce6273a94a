/*
 * Runnable that measures where the target view sits inside the anchor view's parent and hands that
 * point to CallGuideOverlay.alignTooltip, together with the anchor and indicator views. Both
 * branches pass the target's horizontal center; they differ only in which vertical edge of the
 * target they pass and in the above flag.
 */
package app.guide2;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lorrizo.voca.module.call.guide.CallGuideOverlay;

public final class GuidePositionTask implements Runnable {
    public final int kind;
    public final View anchor;
    public final View indicator;
    public final CallGuideOverlay overlay;
    public final View target;

    public GuidePositionTask(View anchor, View target, CallGuideOverlay overlay, View indicator, int kind) {
        this.kind = kind;
        this.anchor = anchor;
        this.target = target;
        this.overlay = overlay;
        this.indicator = indicator;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 0 places the tooltip below the target, any other kind above it
        switch (this.kind) {
            case 0: {
                View anchorView = this.anchor;
                ViewParent parent = anchorView.getParent();
                ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                // If the anchor has no parent, or its parent is not a ViewGroup, nothing is
                // positioned and the task simply returns.
                if (viewGroup != null) {
                    int[] targetLocation = new int[2];
                    View targetView = this.target;
                    targetView.getLocationInWindow(targetLocation);
                    int[] parentLocation = new int[2];
                    viewGroup.getLocationInWindow(parentLocation);
                    // Subtracting the parent's window position from the target's gives the
                    // target's position in the parent's space; for example, a target at window x
                    // 100 with width 60, under a parent at window x 20, gives centerX 80 + 30 =
                    // 110.
                    float centerX = (targetView.getWidth() / 2.0f) + (targetLocation[0] - parentLocation[0]);
                    // The target's bottom edge in parent space, passed with above set to false.
                    float bottomY = (float) (targetLocation[1] - parentLocation[1]) + targetView.getHeight();
                    this.overlay.alignTooltip(viewGroup, anchorView, this.indicator, centerX, bottomY, false);
                    return;
                }
                return;
            }
            default: {
                View anchorView = this.anchor;
                ViewParent parent = anchorView.getParent();
                ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                if (viewGroup != null) {
                    int[] targetLocation = new int[2];
                    View targetView = this.target;
                    targetView.getLocationInWindow(targetLocation);
                    int[] parentLocation = new int[2];
                    viewGroup.getLocationInWindow(parentLocation);
                    float centerX = (targetView.getWidth() / 2.0f) + (targetLocation[0] - parentLocation[0]);
                    // The target's top edge in parent space, passed with above set to true.
                    float topY = targetLocation[1] - parentLocation[1];
                    this.overlay.alignTooltip(viewGroup, anchorView, this.indicator, centerX, topY, true);
                    return;
                }
                return;
            }
        }
    }
}
