/*
 * Continuation frame for CallActivity.revertSpeakModePref that keeps the resumed result and label
 * between suspensions.
 */
package app.call2;

import com.lorrizo.voca.module.call.CallActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RevertSpeakModeContinuation extends ContinuationImpl {
    /**
     * This class never writes savedFlag.
     */
    public boolean savedFlag;
    public Object result;
    public int label;
    public final CallActivity activity;

    public RevertSpeakModeContinuation(CallActivity activity, Continuation completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Resumption always passes false as the first argument. Any value that must survive the
        // suspension has to be read from this frame's fields.
        return activity.revertSpeakModePref(false, this);
    }
}
