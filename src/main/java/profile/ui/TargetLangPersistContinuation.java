/*
 * Resumption record for LearningLanguageActivity.persistTargetLang: it keeps the activity, the
 * latest resumed value and a langCode slot, and re-enters persistTargetLang with itself on resume.
 */
package profile.ui;

import com.lorrizo.voca.module.profile.LearningLanguageActivity;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;

public final class TargetLangPersistContinuation extends ContinuationImpl {

    public Object result;
    public int label;
    public String langCode;

    public final LearningLanguageActivity activity;

    public TargetLangPersistContinuation(LearningLanguageActivity activity, Continuation continuation) {
        super(continuation);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks the coming call as a resume of this record rather than a fresh start.
        this.label |= Integer.MIN_VALUE;
        return activity.persistTargetLang(null, this);
    }
}
