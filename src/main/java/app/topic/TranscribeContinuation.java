/*
 * Continuation for TopicChatActivity.transcribe. Each resume stores the delivered value in result
 * and re-enters transcribe with this object, so the transcription continues from the step saved in
 * label, with file available across the suspension.
 */
package app.topic;

import com.lorrizo.voca.module.chat.TopicChatActivity;

import java.io.File;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TranscribeContinuation extends ContinuationImpl {

    public int label;
    public Object result;
    public final TopicChatActivity activity;

    public File file;

    public TranscribeContinuation(TopicChatActivity activity, Continuation completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumed call, so transcribe reuses this continuation's saved state.
        this.label |= Integer.MIN_VALUE;
        return this.activity.transcribe(null, this);
    }
}
