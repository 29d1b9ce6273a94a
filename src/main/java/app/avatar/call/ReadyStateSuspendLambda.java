/*
 * Four-argument suspend lambda over a CallState, two Booleans and a continuation: invoke casts
 * each argument, creates a fresh instance bound to the continuation and runs it at once, and the
 * body completes with kotlin.Unit.
 */
package app.avatar.call;

import kotlin.Unit;

public final class ReadyStateSuspendLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function4<Object, Object, Object, Object, Object> {

    public ReadyStateSuspendLambda(int arity, kotlin.coroutines.Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Object invoke(Object stateArg, Object firstArg, Object secondArg, Object completionArg) {
        final CallState state = (CallState) stateArg;
        // A null or non-Boolean flag throws here, before the lambda body runs.
        final boolean firstFlag = ((Boolean) firstArg).booleanValue();
        final boolean secondFlag = ((Boolean) secondArg).booleanValue();
        final kotlin.coroutines.Continuation completion = (kotlin.coroutines.Continuation) completionArg;
        return (new ReadyStateSuspendLambda(4, completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        final kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result is rethrown here rather than returning Unit.
        kotlin.ResultKt.throwOnFailure(result);
        return kotlin.Unit.INSTANCE;
    }
}
