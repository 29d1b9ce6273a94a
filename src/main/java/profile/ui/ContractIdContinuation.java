/*
 * Resumption record for the suspending ProfileFragment.fetchCurrentContractId: it keeps the
 * fragment and the last resumed value, and re-enters that method with itself when resumed.
 */
package profile.ui;

import com.lorrizo.voca.module.profile.ProfileFragment;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;

public final class ContractIdContinuation extends ContinuationImpl {

    public Object result;
    public int label;

    public final ProfileFragment fragment;

    public ContractIdContinuation(ProfileFragment fragment, Continuation continuation) {
        super(continuation);
        this.fragment = fragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks the coming call as a resumption rather than a fresh call.
        this.label |= Integer.MIN_VALUE;
        return fragment.fetchCurrentContractId(this);
    }
}
