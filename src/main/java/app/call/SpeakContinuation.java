/*
 * Holds the resume position of a suspended AudioRecorder.reloadRecording call. When resumed, it
 * stores the result, sets the sign bit of label to mark a resumption, and calls reloadRecording
 * again with itself.
 */
package app.call;

import app.continuation.ContinuationImpl;

/** Continuation state for AudioRecorder.reloadRecording. */
public final class SpeakContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final AudioRecorder recorder;

    public SpeakContinuation(AudioRecorder recorder, ContinuationImpl continuation) {
        super(continuation);
        this.recorder = recorder;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.recorder.reloadRecording(this);
    }
}
