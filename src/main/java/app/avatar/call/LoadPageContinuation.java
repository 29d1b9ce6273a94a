/*
 * Continuation bound to a SubtitleModeResolver: resuming it stores the result, sets the sign bit
 * of label, and calls saveSubtitleMode again with a null argument and this continuation.
 */
package app.avatar.call;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadPageContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public String pageKey;
    public final SubtitleModeResolver owner;

    public LoadPageContinuation(SubtitleModeResolver owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object o_) {
        result = o_;
        label |= Integer.MIN_VALUE;
        return owner.saveSubtitleMode(null, this);
    }
}
