/*
 * Holds the suspended state of AvatarCallVM.reportCallCompletionForRolePlay. When resumed it
 * stores the result, sets the top bit of label, and calls the method again with itself, passing
 * zeros and nulls for its other arguments.
 */
package app.avatar.call;

import com.lorrizo.voca.module.avatar.call.AvatarCallVM;

public final class ReportCompletionContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;
    public final AvatarCallVM this$0;

    public ReportCompletionContinuation(AvatarCallVM avatarCallVM, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.this$0 = avatarCallVM;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.reportCallCompletionForRolePlay(0, 0L, 0, null, null, this);
    }
}
