/*
 * Coroutine continuation for SubScribeActivity.pollRetryResult that also carries attempt and token
 * as public fields. On resumption it stores the incoming result, sets label's sign bit and
 * re-enters that method with null first and this object as the continuation.
 */
package app.subscribe;

import com.lorrizo.voca.module.subscribe.SubScribeActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PollRetryContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public int attempt;
    public String token;
    public final SubScribeActivity activity;

    public PollRetryContinuation(SubScribeActivity activity, Continuation completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.activity.pollRetryResult(null, this);
    }
}
