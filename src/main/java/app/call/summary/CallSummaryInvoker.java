/*
 * Zero-argument callback bound to a CallSummaryActivity, where invoke returns one of four values
 * read from or built by the activity, selected by kind.
 */
package app.call.summary;

import com.lorrizo.voca.module.call.summary.CallSummaryActivity;

import za.a_2;

public final class CallSummaryInvoker implements a_2 {
    public final int kind;
    public final CallSummaryActivity owner;

    public CallSummaryInvoker(CallSummaryActivity callSummaryActivity, int i) {
        this.kind = i;
        this.owner = callSummaryActivity;
    }

    @Override
    public final Object invoke() {
        // Kinds 0, 1 and 2 are explicit, while 3 and any other number return readActiveLogId, so a
        // mistyped kind yields the log id instead of failing.
        switch (this.kind) {
            case 0:
                return CallSummaryActivity.readShowLongest(this.owner);
            case 1:
                return CallSummaryActivity.createSummaryPageCallback(this.owner);
            case 2:
                return CallSummaryActivity.readShowFlame(this.owner);
            default:
                return CallSummaryActivity.readActiveLogId(this.owner);
        }
    }
}
