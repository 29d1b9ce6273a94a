/*
 * Continuation frame for CallVM.reportCallCompletion. Resuming stores the result, sets the top bit
 * of label, and calls reportCallCompletion back with this same frame.
 */
package app.call2;

import com.lorrizo.voca.module.call.CallVM;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReportCompletionContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final CallVM vm;

    public ReportCompletionContinuation(CallVM callVM, Continuation continuation) {
        super(continuation);
        this.vm = callVM;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        this.label |= Integer.MIN_VALUE;
        var result = this.vm.reportCallCompletion(this);
        return result;
    }
}
