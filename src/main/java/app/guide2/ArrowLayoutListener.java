/*
 * Runs once, on the next layout of the view it is attached to. It places the arrow view beside the
 * point (centerX, centerY) in the parent, shifts anchorView so its center follows that point
 * within margins, then fades the arrow in.
 */
package app.guide2;

import android.view.View;
import android.view.ViewGroup;

import app.push.core.PushMessageUtil;
import com.lorrizo.voca.module.call.guide.CallGuideOverlay;

public final class ArrowLayoutListener implements View.OnLayoutChangeListener {
    public final View arrow;
    public final View anchorView;
    public final CallGuideOverlay overlay;
    public final float centerX;
    public final boolean above;
    public final float centerY;
    public final ViewGroup parent;

    public ArrowLayoutListener(ViewGroup parent, View arrow, View anchorView, CallGuideOverlay overlay, float centerX, boolean above, float centerY) {
        super();
        this.parent = parent;
        this.arrow = arrow;
        this.anchorView = anchorView;
        this.overlay = overlay;
        this.centerX = centerX;
        this.above = above;
        this.centerY = centerY;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removed first, so later layouts of v reposition nothing.
        v.removeOnLayoutChangeListener(this);
        int parentWidth = this.parent.getWidth();
        int arrowWidth = this.arrow.getWidth();
        int arrowHeight = this.arrow.getHeight();
        int anchorWidth = this.anchorView.getWidth();
        // A width of zero means the view is not measured yet, so positioning is skipped.
        if (parentWidth > 0 && arrowWidth > 0 && anchorWidth > 0) {
            float edgeMargin = this.overlay.dpToPx(6);
            float verticalGap = this.overlay.dpToPx(8);
            float innerMargin = this.overlay.dpToPx(14);
            float halfArrowWidth = (float)arrowWidth / 2.0F;
            // Keep the bubble inside the parent, at least edgeMargin from each side
            float arrowX = PushMessageUtil.clampFloatChecked(this.centerX - halfArrowWidth, edgeMargin, Math.max(edgeMargin, (float)(parentWidth - arrowWidth) - edgeMargin));
            // For example, parentWidth 300, arrowWidth 200, centerX 280 and edgeMargin 18 px give
            // a left edge of 180, cut to max(18, 82) = 82; the max keeps the upper bound at least
            // edgeMargin.
            this.arrow.setX(arrowX);
            // When above is true, the arrow's bottom sits verticalGap over centerY; otherwise its
            // top sits verticalGap below it.
            this.arrow.setY(this.above ? this.centerY - (float)arrowHeight - verticalGap : this.centerY + verticalGap);
            float halfAnchorWidth = (float)anchorWidth / 2.0F;
            float minAnchorCenter = halfAnchorWidth + innerMargin;
            // centerX is measured from the arrow's left edge and kept innerMargin plus half the
            // anchor's width away from both edges; with anchorWidth 20 and innerMargin 42, the 198
            // from the example becomes 148.
            float anchorCenter = PushMessageUtil.clampFloatChecked(this.centerX - arrowX, minAnchorCenter, Math.max(minAnchorCenter, (float)arrowWidth - halfAnchorWidth - innerMargin));
            // getLeft excludes any earlier translation, so the anchor's center lands on
            // anchorCenter.
            this.anchorView.setTranslationX(anchorCenter - ((float)this.anchorView.getLeft() + (float)this.anchorView.getWidth() / 2.0F));
            this.arrow.animate().alpha(1.0F).setDuration(200L).start();
        } else {
            this.arrow.setAlpha(1.0F);
        }

    }
}
