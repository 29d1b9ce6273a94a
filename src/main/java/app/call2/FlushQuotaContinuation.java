/*
 * Continuation frame for CallVM.flushQuotaReport. On resumption it records the result, sets the
 * top bit of label to flag the resume, and re-enters flushQuotaReport with itself.
 */
package app.call2;

import com.lorrizo.voca.module.call.CallVM;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlushQuotaContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final CallVM vm;

    public FlushQuotaContinuation(CallVM callVM, Continuation continuation) {
        super(continuation);
        this.vm = callVM;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        this.label |= Integer.MIN_VALUE;
        var result = this.vm.flushQuotaReport(this);
        return result;
    }
}
