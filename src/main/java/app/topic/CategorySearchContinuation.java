/*
 * Continuation for MessageTokenCache.getTokens. When the coroutine resumes, invokeSuspend stores
 * the delivered value in result and re-enters getTokens with itself, so the call continues from
 * the state kept in label and the other fields.
 */
package app.topic;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CategorySearchContinuation extends ContinuationImpl {

    public int label;
    public Object result;
    public final MessageTokenCache cache;
    public String categoryName;
    public String keyword;

    public CategorySearchContinuation(MessageTokenCache cache, Continuation completion) {
        super(completion);
        this.cache = cache;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this call as a resumption, which tells getTokens to reuse
        // this object instead of creating a new one.
        this.label |= Integer.MIN_VALUE;
        return cache.getTokens(null, null,
                0L, this);
    }
}
