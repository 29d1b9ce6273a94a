/*
 * Handles the first layout of a view in one of two ways chosen by kind, then detaches itself. Kind
 * 0 sets the width of a pronunciation sub-score fill bar to a share of the laid-out view's width.
 * Any other kind applies the view's height plus the stored amount as bottom padding through
 * CallSummaryActivity's record controller.
 */
package app.call;

import android.view.View;
import android.view.ViewGroup;

import app.push.core.PushMessageUtil;
import recorddetail.RecordReportPanel;
import com.lorrizo.voca.databinding.ItemPronSubScoreBinding;
import com.lorrizo.voca.module.call.summary.CallSummaryActivity;

public final class ViewLayoutListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object target;
    /**
     * Kind 0: a percentage of width. Other kinds: extra pixels added to the view's height.
     */
    public final int percent;

    public ViewLayoutListener(Object target, int percent, int kind) {
        this.kind = kind;
        this.target = target;
        this.percent = percent;
    }

    @Override
        public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (kind) {
            case 0:
                view.removeOnLayoutChangeListener(this);
                View view2 = ((ItemPronSubScoreBinding) target).vSubFill;
                ViewGroup.LayoutParams layoutParams = view2.getLayoutParams();
                int width = view.getWidth();
                // Integer math truncates. For width 300 and percent 40, 40*300/100 = 120 px; for
                // width 50 and percent 1, 50/100 = 0 px.
                layoutParams.width = PushMessageUtil.clampIntChecked(percent, 0, 100) * width / 100;
                view2.setLayoutParams(layoutParams);
                break;
            default:
                view.removeOnLayoutChangeListener(this);
                RecordReportPanel recordController = ((CallSummaryActivity) target).getRecordController();
                // With no record controller the layout passes with no padding change, and the
                // listener is already gone.
                if (recordController != null) {
                    recordController.applyBottomPadding(view.getHeight() + percent);
                }
        }
    }
}
