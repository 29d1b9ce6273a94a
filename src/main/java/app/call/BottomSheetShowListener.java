/*
 * Runs once the pronunciation panel's bottom sheet is shown: it finds the sheet's container in the
 * dialog, derives a height from the owning panel's activity window, writes that height into the
 * container's layout params and hands it to the sheet's BottomSheetBehavior. Nothing is resized
 * when the container is missing.
 */
package app.call;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lorrizo.voca.cn.R;

import sheet.PronPanelSheet;

/** Sizes the bottom sheet to 490/812 of the window height and expands it. */
public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
    /**
     * Only read for its activity, whose window and display metrics give the base height.
     */
    public final CallPronunciationPanel owner;
    public final PronPanelSheet dialog;

    public BottomSheetShowListener(CallPronunciationPanel callPronPanel, PronPanelSheet pronPanelSheet) {
        this.owner = callPronPanel;
        this.dialog = pronPanelSheet;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        FragmentActivity fragmentActivity = this.owner.activity;
        // The container is looked up at show time, since it exists only once the dialog's content
        // is in place; a null lookup ends the call with no change.
        FrameLayout frameLayout = (FrameLayout) this.dialog.findViewById(R.id.design_bottom_sheet);
        if (frameLayout == null) {
            return;
        }
        // The decor view reports 0 before the window is laid out, so any non-positive height is
        // treated as unknown.
        int height = fragmentActivity.getWindow().getDecorView().getHeight();
        Integer num = height;
        if (height <= 0) {
            num = null;
        }
        // Falls back to the display's pixel height when the window height is unknown. Multiplying
        // before dividing keeps precision: 1624 px gives 1624*490 = 795760, then 795760/812 = 980
        // px, with integer truncation.
        int intValue = (num != null ? num.intValue() : fragmentActivity.getResources().getDisplayMetrics().heightPixels) * 490 / 812;
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        // Setting the params again afterwards makes the container pick up the new height.
        layoutParams.height = intValue;
        frameLayout.setLayoutParams(layoutParams);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(frameLayout);
        behavior.J = true;
        behavior.J(intValue);
        behavior.K(3);
    }
}
