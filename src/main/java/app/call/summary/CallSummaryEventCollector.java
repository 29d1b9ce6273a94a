/*
 * Flow collector that forwards each emitted value to a RecordReportPanel, with kind choosing which
 * display method of the panel receives it.
 */
package app.call.summary;

import kotlin.Unit;

import kotlinx.coroutines.flow.FlowCollector;

import kotlin.coroutines.Continuation;

import recorddetail.FeedbackDisplay;
import recorddetail.RecordReportPanel;
import recorddetail.VocabState;

public final class CallSummaryEventCollector implements FlowCollector<Object> {
    public final int kind;
    public final RecordReportPanel target;

    public CallSummaryEventCollector(RecordReportPanel recordReportPanel, int i) {
        this.kind = i;
        this.target = recordReportPanel;
    }

    @Override
    public final Object emit(Object obj, Continuation<? super Unit> continuation) {
        // Kind 0 expects VocabState values and every other kind expects FeedbackDisplay, so an
        // emission of the other type fails the cast with ClassCastException inside the collecting
        // coroutine.
        switch (this.kind) {
            case 0:
                VocabState state = (VocabState) obj;
                this.target.showVocabState(state);
                // Unit is returned at once without suspending, so the producer goes on as soon as
                // the panel call returns.
                return Unit.INSTANCE;
            default:
                FeedbackDisplay display = (FeedbackDisplay) obj;
                this.target.showDisplay(display);
                return Unit.INSTANCE;
        }
    }
}
