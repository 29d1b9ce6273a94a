/*
 * Animator listener that reacts only to the end of an animation. Its start, repeat and cancel
 * callbacks do nothing.
 */
package app.topic;

import android.animation.Animator;
import android.view.View;

/**
 * Hides the view on any animation end, then sets its alpha to zero.
 */
public final class HideOnAnimationEndListener implements Animator.AnimatorListener {
    public final View view;

    public HideOnAnimationEndListener(View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {}

    @Override
    public final void onAnimationEnd(Animator animation) {
        // 8 is View.GONE, so the view stops taking layout space. Because alpha is also set to
        // zero, making the view visible again shows it fully transparent until alpha is raised.
        view.setVisibility(8);
        view.setAlpha(0.0f);
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {}

    @Override
    public final void onAnimationStart(Animator animation) {}
}
