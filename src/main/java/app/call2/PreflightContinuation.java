/*
 * Continuation frame for CallVM.preflight. invokeSuspend saves the resumed result, sets the top
 * bit of label as a resume flag, and calls preflight again with this frame.
 */
package app.call2;

import com.lorrizo.voca.module.call.CallVM;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PreflightContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final CallVM vm;

    public PreflightContinuation(CallVM vm, Continuation continuation) {
        super(continuation);
        this.vm = vm;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return vm.preflight(this);
    }
}
