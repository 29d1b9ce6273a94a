/*
 * Resumption record for LanguageLevelActivity.persistLevel: it holds the activity, the last
 * resumed value and a levelCode slot, and calls persistLevel again with itself when the awaited
 * work finishes.
 */
package profile.ui;

import com.lorrizo.voca.module.profile.LanguageLevelActivity;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;

public final class LevelPersistContinuation extends ContinuationImpl {

    public Object result;
    public int label;
    public String levelCode;

    public final LanguageLevelActivity activity;

    public LevelPersistContinuation(LanguageLevelActivity activity, Continuation continuation) {
        super(continuation);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags the re-entry below as a resume, not a new call.
        this.label |= Integer.MIN_VALUE;
        return activity.persistLevel(null, this);
    }
}
