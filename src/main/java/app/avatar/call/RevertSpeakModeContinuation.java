/*
 * Holds the suspended state of AvatarCallActivity.revertSpeakModePref, with Z$0 keeping a boolean
 * across a suspension. When resumed it stores the result, sets the top bit of label, and calls the
 * method again with itself and false.
 */
package app.avatar.call;

import com.lorrizo.voca.module.avatar.call.AvatarCallActivity;

public final class RevertSpeakModeContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public boolean Z$0;
    public int label;
    public Object result;
    public final AvatarCallActivity this$0;

    public RevertSpeakModeContinuation(AvatarCallActivity avatarCallActivity, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.this$0 = avatarCallActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.revertSpeakModePref(false, this);
    }
}
