/*
 * Continuation for TopicChatActivity.reportTopicCompleted. On every resume it saves the delivered
 * value and calls reportTopicCompleted with itself again, so the report continues from the state
 * kept in label.
 */
package app.topic;

import com.lorrizo.voca.module.chat.TopicChatActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReportTopicContinuation extends ContinuationImpl {

    public int label;
    public Object result;
    public final TopicChatActivity activity;

    public ReportTopicContinuation(TopicChatActivity activity, Continuation completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this as a resumption, so reportTopicCompleted reuses this
        // continuation's saved state.
        this.label |= Integer.MIN_VALUE;
        return this.activity.reportTopicCompleted(this);
    }
}
