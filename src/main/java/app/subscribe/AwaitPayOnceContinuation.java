/*
 * Coroutine continuation for SubScribeActivity.awaitPayOnceTerminal. On resumption it stores the
 * incoming result, then re-enters that method with null as the first argument and this object as
 * its continuation.
 */
package app.subscribe;

import com.lorrizo.voca.module.subscribe.SubScribeActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AwaitPayOnceContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SubScribeActivity activity;

    public AwaitPayOnceContinuation(SubScribeActivity activity, Continuation completion) {
        super(completion);
        this.activity = activity;

    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label and leaves its lower bits unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.activity.awaitPayOnceTerminal(null, this);
    }
}
