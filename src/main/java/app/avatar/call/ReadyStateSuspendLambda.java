package app.avatar.call;

import ka.o_2;

public final class ReadyStateSuspendLambda extends ra.i_2 implements za.r_2 {

    public ReadyStateSuspendLambda(int arity, pa.d_2 completion) {
        super(arity, completion);
    }

    @Override
    public final Object a(Object stateArg, Object firstArg, Object secondArg, Object completionArg) {
        final CallState state = (CallState) stateArg;
        final boolean firstFlag = ((Boolean) firstArg).booleanValue();
        final boolean secondFlag = ((Boolean) secondArg).booleanValue();
        final pa.d_2 completion = (pa.d_2) completionArg;
        return (new ReadyStateSuspendLambda(4, completion)).invokeSuspend(o_2.a);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        final qa.a_2 suspended = qa.a_2.COROUTINE_SUSPENDED;
        e4.a_2.O(result);
        return o_2.a;
    }
}
