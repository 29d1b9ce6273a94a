/*
 * One listener class serves six buttons of CallSummaryActivity. The kind fixed at construction
 * picks which static handler of the owner activity runs, and the clicked view is passed through to
 * it.
 */
package app.call.summary;

import android.view.View;

import com.lorrizo.voca.module.call.summary.CallSummaryActivity;

public final class CallSummaryClickListener implements View.OnClickListener {
    public final int kind;
    public final CallSummaryActivity owner;

    public CallSummaryClickListener(CallSummaryActivity callSummaryActivity, int i) {
        this.kind = i;
        this.owner = callSummaryActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kinds 0 to 4 map to fixed handlers, and any other value, such as 5 or a negative number,
        // falls to the default and runs onSummaryCloseClick.
        switch (this.kind) {
            case 0:
                CallSummaryActivity.onLongestCloseClick(this.owner, view);
                return;
            case 1:
                CallSummaryActivity.onLongestNextClick(this.owner, view);
                return;
            case 2:
                CallSummaryActivity.onNextClick(this.owner, view);
                return;
            case 3:
                CallSummaryActivity.onFlameNextClick(this.owner, view);
                return;
            case 4:
                CallSummaryActivity.onSummaryFinishClick(this.owner, view);
                return;
            default:
                CallSummaryActivity.onSummaryCloseClick(this.owner, view);
                return;
        }
    }
}
