/*
 * Resumption record for ProfileVM.wipeLocalAndGoGuide, holding the view model and last resumed
 * value and calling that method again with itself when resumed.
 */
package profile.ui;

import com.lorrizo.voca.module.profile.ProfileVM;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;

public final class WipeLocalContinuation extends ContinuationImpl {

    public Object result;
    public int label;

    public final ProfileVM vm;

    public WipeLocalContinuation(ProfileVM vm, Continuation continuation) {
        super(continuation);
        this.vm = vm;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The high bit flags the re-entry as a resume.
        this.label |= Integer.MIN_VALUE;
        return vm.wipeLocalAndGoGuide(this);
    }
}
