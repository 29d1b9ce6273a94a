/*
 * Continuation frame for CallLauncher.checkQuota that holds the resumed result and a label between
 * suspensions.
 */
package app.call2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DelegateContinuation extends ContinuationImpl {
    public Object result;
    public int label;
        public final CallLauncher reporter;

        public DelegateContinuation(CallLauncher callLauncher, ContinuationImpl continuationImpl) {
            super(continuationImpl);
        this.reporter = callLauncher;
        }

        @Override
        public final Object invokeSuspend(Object object) {
            this.result = object;
            // Setting the top bit of label marks this frame as being resumed before control goes
            // back into checkQuota with this same frame.
            this.label |= Integer.MIN_VALUE;
            Object obj = CallLauncher.checkQuota(this.reporter, this);
            return obj;
        }
}
