/*
 * One click listener class serves both buttons of the camera confirmation dialog: index 0 forwards
 * to onConfirmClick and every other index to onCancelClick, each receiving the fragment and the
 * clicked view.
 */
package app.avatar.call;

import android.view.View;

import com.lorrizo.voca.module.avatar.call.CameraConfirmDialogFragment;

public final class CameraConfirmClickListener implements View.OnClickListener {
    public final int index;
    public final CameraConfirmDialogFragment fragment;

    public CameraConfirmClickListener(final CameraConfirmDialogFragment fragment, final int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        switch (index) {
            case 0: CameraConfirmDialogFragment.onConfirmClick(fragment, v); break;
            default: CameraConfirmDialogFragment.onCancelClick(fragment, v); break;
        }
    }
}
