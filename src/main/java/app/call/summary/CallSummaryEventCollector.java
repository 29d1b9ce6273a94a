package app.call.summary;

import ka.o_2;

import lb.h;

import pa.d_2;

import recorddetail.FeedbackDisplay;
import recorddetail.RecordReportPanel;
import recorddetail.VocabState;

/**
 * Flow collector feeding a report panel; kind 0 expects VocabState values, any other kind expects
 * FeedbackDisplay.
 */
public final class CallSummaryEventCollector implements h {
    public final int kind;
    public final RecordReportPanel target;

    public CallSummaryEventCollector(RecordReportPanel recordReportPanel, int i) {
        this.kind = i;
        this.target = recordReportPanel;
    }

    @Override
    public final Object emit(Object obj, d_2 continuation) {
        switch (this.kind) {
            case 0:
                VocabState state = (VocabState) obj;
                this.target.showVocabState(state);
                return o_2.a;
            default:
                // A value of the wrong type throws ClassCastException here.
                FeedbackDisplay display = (FeedbackDisplay) obj;
                this.target.showDisplay(display);
                return o_2.a;
        }
    }
}
