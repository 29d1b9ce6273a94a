/*
 * Holds the suspended state of AvatarCallVM.preflightQuota. When resumed it stores the result,
 * sets the top bit of label, and calls preflightQuota again with itself.
 */
package app.avatar.call;

import com.lorrizo.voca.module.avatar.call.AvatarCallVM;

public final class PreflightQuotaContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;
    public final AvatarCallVM this$0;

    public PreflightQuotaContinuation(AvatarCallVM avatarCallVM, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.this$0 = avatarCallVM;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.preflightQuota(this);
    }
}
