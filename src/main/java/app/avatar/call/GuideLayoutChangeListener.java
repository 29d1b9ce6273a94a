/*
 * Needs the measured widths of the root, bubble and arrow, so it runs on the bubble's first
 * layout. Margins are dp values scaled by display density, anchorX and anchorY are in the same
 * coordinates as the bubble's x and y, and the arrow view is anchor when above is true, otherwise
 * fallbackAnchor.
 */
package app.avatar.call;

import android.view.View;

import com.lorrizo.voca.module.avatar.call.AvatarCallGuideDialogFragment;

// 引导气泡布局完成后：把气泡放到锚点上方或下方，并水平对齐箭头。
public final class GuideLayoutChangeListener implements View.OnLayoutChangeListener {
    public final AvatarCallGuideDialogFragment fragment;
    public final boolean above;
    public final View anchor;
    public final View fallbackAnchor;
    public final float anchorX;
    public final float anchorY;

    public GuideLayoutChangeListener(
            AvatarCallGuideDialogFragment fragment,
            boolean above,
            View anchor,
            View fallbackAnchor,
            float anchorX,
            float anchorY
    ) {
        this.fragment = fragment;
        this.above = above;
        this.anchor = anchor;
        this.fallbackAnchor = fallbackAnchor;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    @Override
    public void onLayoutChange(
            final View view,
            final int left, final int top, final int right, final int bottom,
            final int oldLeft, final int oldTop, final int oldRight, final int oldBottom
    ) {
        // Unregistering first keeps later layouts from moving the bubble again.
        view.removeOnLayoutChangeListener(this);
        final AvatarCallGuideDialogFragment fragment = this.fragment;
        final View root = fragment.root;
        if (root == null) {
            return;
        }
        else {
            final float density = fragment.getResources().getDisplayMetrics().density;
            final float screenMargin = 6.0f * density;
            final float verticalGap = 8.0f * density;
            final float arrowEdgeMargin = density * 14.0f;

            final boolean above = this.above;
            final View arrow = above ? this.anchor : this.fallbackAnchor;

            // If any width is still 0, the bubble is only made visible, without being moved.
            if (root.getWidth() > 0 && view.getWidth() > 0 && arrow.getWidth() > 0) {
                final float halfWidth = (float) view.getWidth() / 2.0f;
                // Example at density 2 (6 dp = 12 px): with root 1080, bubble 600 and anchorX
                // 1000, the start of 700 is capped at 1080 - 600 - 12 = 468; max() keeps the range
                // valid when the bubble is wider than the root.
                final float x = kotlin.ranges.RangesKt.coerceIn(
                    this.anchorX - halfWidth, screenMargin, Math.max(screenMargin, (float) root.getWidth() - (float) view.getWidth() - screenMargin));

                view.setX(x);
                final float anchorY = this.anchorY;
                float y;
                if (above) {
                    y = anchorY - (float) view.getHeight() - verticalGap;
                }
                else {
                    y = anchorY + verticalGap;
                }
                view.setY(y);
                final float minArrowX = (float) arrow.getWidth() / 2.0f + arrowEdgeMargin;
                // Continuing the example with a 24 px arrow and a 28 px edge margin: anchorX - x =
                // 532, the allowed range is 40 to 560, so the arrow centre sits 532 px into the
                // bubble.
                final float arrowX = kotlin.ranges.RangesKt.coerceIn(
                    this.anchorX - x, minArrowX, Math.max(minArrowX, (float) view.getWidth() - (float) arrow.getWidth() / 2.0f - arrowEdgeMargin));
                final float arrowLeft = arrow.getLeft();
                // The translation is relative to the arrow's laid-out left, so it moves the
                // arrow's centre from its layout position to arrowX.
                arrow.setTranslationX(arrowX - ((float) arrow.getWidth() / 2.0f + arrowLeft));
                view.animate().alpha(1.0f).setDuration(200L).start();
            }
            else {
                view.setAlpha(1.0f);
            }
        }
    }
}
