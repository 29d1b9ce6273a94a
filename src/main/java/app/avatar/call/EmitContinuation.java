/*
 * Continuation that re-enters AvatarStyleFlowMapper.emit: invokeSuspend records the resumed result
 * in value, sets the sign bit of label, then calls emit with a null value and this continuation.
 */
package app.avatar.call;

import app.avatar.AvatarStyleFlowMapper;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EmitContinuation extends ContinuationImpl {
    public Object value;
    public int label;

    public final AvatarStyleFlowMapper flow;

    public EmitContinuation(AvatarStyleFlowMapper flow, Continuation completion) {
        super(completion);
        this.flow = flow;
    }

    @Override
    public final Object invokeSuspend(final Object o_) {
        value = o_;
        label |= Integer.MIN_VALUE;
        return flow.emit(null, this);
    }
}
