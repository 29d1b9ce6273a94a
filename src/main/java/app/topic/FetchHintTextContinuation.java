/*
 * Continuation for TopicChatActivity.fetchHintText. On resume it keeps the delivered value in
 * result and calls fetchHintText again with itself, so the fetch picks up from the step recorded
 * in label.
 */
package app.topic;

import com.lorrizo.voca.module.chat.TopicChatActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchHintTextContinuation extends ContinuationImpl {

    public int label;
    public Object result;
    public final TopicChatActivity activity;

    public FetchHintTextContinuation(TopicChatActivity activity, Continuation completion) {
        super(completion);
        this.activity = activity;
    }


    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells fetchHintText that this is a resumed call and that this object must
        // be reused.
        this.label |= Integer.MIN_VALUE;
        return this.activity.fetchHintText(this);
    }
}
