/*
 * Continuation bound to an AvatarCallVM: resuming it stores the result, sets the sign bit of
 * label, and calls settleFreeChatSession again with zero and null arguments plus this
 * continuation.
 */
package app.avatar.call;

import com.lorrizo.voca.module.avatar.call.AvatarCallVM;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SettleSessionContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public final AvatarCallVM viewModel;

    public SettleSessionContinuation(AvatarCallVM viewModel, Continuation completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(final Object o_) {
        result = o_;
        label |= Integer.MIN_VALUE;
        return viewModel.settleFreeChatSession(0, 0, null, 0L, this);
    }
}
