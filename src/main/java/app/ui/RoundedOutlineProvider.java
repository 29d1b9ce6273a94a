package app.ui;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.constraintlayout.utils.widget.ImageFilterView;

/**
 * Clips the image to a rounded rectangle that covers the whole view from (0, 0).
 */
public final class RoundedOutlineProvider extends ViewOutlineProvider {
    public final int kind;

    public final ImageFilterView imageView;

    public RoundedOutlineProvider(ImageFilterView imageView, int kind) {
        this.kind = kind;
        this.imageView = imageView;
    }

    @Override // android.view.ViewOutlineProvider
    public final void getOutline(View view, Outline outline) {
        switch (this.kind) {
            case 0: {
                // Corner radius as a fraction of the shorter side
                ImageFilterView imageFilterView = this.imageView;
                int width = imageFilterView.getWidth();
                int height = imageFilterView.getHeight();
                int shortSide = Math.min(width, height);
                // For example, a 200x100 view with a round percent of 1.0 gets radius 100 * 0.5 = 50, which
                // rounds the short sides fully.
                float halfFraction = imageFilterView.getRoundPercent() / 2.0f;
                outline.setRoundRect(0, 0, width, height, shortSide * halfFraction);
                return;
            }
            // Any non-zero kind uses the image's round value directly as the radius, whatever the view's size.
            default: {
                ImageFilterView imageFilterView = this.imageView;
                outline.setRoundRect(0, 0, imageFilterView.getWidth(), imageFilterView.getHeight(), imageFilterView.getRound());
                return;
            }
        }
    }
}
