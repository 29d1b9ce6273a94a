/*
 * Holds the suspended state of AvatarStyleFlowMapper.emit. When resumed it stores the result, sets
 * the top bit of label, and calls emit again with itself and a null value.
 */
package app.avatar.call;

import app.avatar.AvatarStyleFlowMapper;

public final class EmitContinuation2 extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;
    public final AvatarStyleFlowMapper this$0;

    public EmitContinuation2(AvatarStyleFlowMapper avatarStyleFlowMapper, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.this$0 = avatarStyleFlowMapper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.emit(null, this);
    }
}
