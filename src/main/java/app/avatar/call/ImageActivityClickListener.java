/*
 * Click listener that also carries an ImageView: kind 0 forwards to handleBottomControlClick and
 * any other kind to onTaskPanelClick, each receiving the activity, the stored image view and the
 * view that was clicked, which need not be the same view.
 */
package app.avatar.call;

import android.view.View;
import android.widget.ImageView;

import com.lorrizo.voca.module.avatar.call.AvatarCallActivity;

public final class ImageActivityClickListener implements View.OnClickListener {
    public final ImageView imageView;
    public final AvatarCallActivity activity;
    public final int kind;

    public ImageActivityClickListener(final AvatarCallActivity activity, final ImageView imageView, final int kind) {
        this.kind = kind;
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onClick(final View v) {
        switch (kind) {
            case 0: {
                AvatarCallActivity.handleBottomControlClick(activity, imageView, v);
                break;
            }
            default:
                AvatarCallActivity.onTaskPanelClick(activity, imageView, v);
        }
    }
}
