/*
 * Continuation for ChatTopicFragment.fetchIsMember. Each resume stores the incoming value and
 * hands this object back to fetchIsMember, so the membership check continues from the point saved
 * in label.
 */
package app.topic;

import com.lorrizo.voca.module.chat.ChatTopicFragment;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchIsMemberContinuation extends ContinuationImpl {

    public int label;
    public Object result;
    public final ChatTopicFragment fragment;

    public FetchIsMemberContinuation(ChatTopicFragment fragment, Continuation completion) {
        super(completion);
        this.fragment = fragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marking label with the sign bit signals a resumption, so fetchIsMember reuses this
        // continuation.
        this.label |= Integer.MIN_VALUE;
        return this.fragment.fetchIsMember(this);
    }
}
