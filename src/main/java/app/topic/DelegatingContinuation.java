/*
 * Continuation for CorrectionTipPresenter.showTipSuspend. Each resume records the delivered value
 * in result and calls that function again with this object, so the presenter continues where it
 * suspended.
 */
package app.topic;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DelegatingContinuation extends ContinuationImpl {

    public int label;
    public Object result;
    public final CorrectionTipPresenter manager;

    public String name;

    public DelegatingContinuation(CorrectionTipPresenter manager, ContinuationImpl completion) {
        super(completion);
        this.manager = manager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags a resumed call, so the function knows to reuse this continuation's
        // state.
        this.label |= Integer.MIN_VALUE;
        return CorrectionTipPresenter.showTipSuspend(manager, this);
    }
}
