/*
 * Positions a view horizontally inside a container after the listener's first layout callback. The
 * target is shifted by a share of the container's free width, so 0 leaves it at the left edge and
 * 100 aligns it to the right edge.
 */
package app.call;

import android.view.View;
import android.widget.FrameLayout;

import app.push.core.PushMessageUtil;

/** Once laid out, shifts the target horizontally to the given percentage of the container's free width. */
public final class TranslationLayoutListener implements View.OnLayoutChangeListener {
    public final FrameLayout container;
    public final View target;
    public final int percent;

    public TranslationLayoutListener(FrameLayout frameLayout, View view, int percent) {
        this.container = frameLayout;
        this.target = view;
        this.percent = percent;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removing itself first makes the shift happen once, on the first layout only.
        view.removeOnLayoutChangeListener(this);
        View view2 = this.target;
        // Container 1000 px, target 200 px, percent 25: (1000-200)*25 = 20000, and 20000/100.0f =
        // 200.0 px. If the target is wider than the container, the shift is negative.
        view2.setTranslationX((this.container.getWidth() - view2.getWidth()) * PushMessageUtil.clampIntChecked(this.percent, 0, 100) / 100.0f);
    }
}
