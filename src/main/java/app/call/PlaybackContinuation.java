/*
 * Holds the saved locals and resume position of a suspended analyzeRecording call on the owning
 * panel. When resumed, invokeSuspend records the result, sets the sign bit of label, and re-enters
 * analyzeRecording with null and 0 arguments, since the real state is read from this object.
 */
package app.call;

import java.io.File;

import app.continuation.ContinuationImpl;

/** Continuation state for CallPronunciationPanel.analyzeRecording. */
public final class PlaybackContinuation extends ContinuationImpl {
    public RetrySite L$0;
    public File L$1;
    public String L$2;
    public String L$3;
    public String L$4;
    public int I$0;
    public Object result;
    public int label;
    public final CallPronunciationPanel owner;

    public PlaybackContinuation(CallPronunciationPanel callPronPanel, ContinuationImpl continuation) {
        super(continuation);
        this.owner = callPronPanel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks label as coming from a resumption rather than a fresh call.
        this.label |= Integer.MIN_VALUE;
        return CallPronunciationPanel.analyzeRecording(this.owner, null, null, 0, this);
    }
}
