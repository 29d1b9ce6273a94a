/*
 * Continuation frame for CallVM.fetchStreakBeforeComplete. When resumed, invokeSuspend stores the
 * result, sets the top bit of labelBits, and calls fetchStreakBeforeComplete again with this
 * frame.
 */
package app.call2;

import com.lorrizo.request.data.BaseResponse;
import com.lorrizo.voca.module.call.CallVM;

import java.util.Calendar;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchStreakContinuation extends ContinuationImpl {

    /**
     * Only result and labelBits are written in this class. These fields get their values
     * elsewhere, if at all.
     */
    public CallVM callVm;
    public Calendar calendar;
    public BaseResponse response;
    public int attempt;
    public int retryCount;
    public int pendingIndex;
    public Object result;
    public int labelBits;
    public final CallVM vm;

    public FetchStreakContinuation(CallVM vm, Continuation continuation) {
        super(continuation);
        this.vm = vm;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        labelBits |= Integer.MIN_VALUE;
        return this.vm.fetchStreakBeforeComplete(this);
    }
}
