package app.avatar.call;

import ka.o_2;

/**
 * Three suspend lambdas, picked by action, each taking a state and a Boolean.
 */
public final class ChatStateSuspendLambda extends ra.i_2 implements za.q_2 {
    public final int action;
    public boolean Z$0;
    public Object L$0;

    public ChatStateSuspendLambda(int arity, pa.d_2 continuation, int action) {
        super(arity, continuation);
        this.action = action;
    }

    /**
     * Each call builds a fresh instance holding the two inputs and runs it, so calls share no
     * state. obj3 must be the continuation.
     */
    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        int action = this.action;
        boolean booleanValue = ((Boolean) obj2).booleanValue();
        pa.d_2 continuation = (pa.d_2) obj3;
        switch (action) {
            case 0:
                ChatStateSuspendLambda chatStateSuspendLambda = new ChatStateSuspendLambda(3, continuation, 0);
                chatStateSuspendLambda.L$0 = (CallState) obj;
                chatStateSuspendLambda.Z$0 = booleanValue;
                return chatStateSuspendLambda.invokeSuspend(o_2.a);
            case 1:
                ChatStateSuspendLambda chatStateSuspendLambda2 = new ChatStateSuspendLambda(3, continuation, 1);
                chatStateSuspendLambda2.L$0 = (CallState) obj;
                chatStateSuspendLambda2.Z$0 = booleanValue;
                return chatStateSuspendLambda2.invokeSuspend(o_2.a);
            default:
                ChatStateSuspendLambda chatStateSuspendLambda3 = new ChatStateSuspendLambda(3, continuation, 2);
                chatStateSuspendLambda3.L$0 = (OverlayState) obj;
                chatStateSuspendLambda3.Z$0 = booleanValue;
                return chatStateSuspendLambda3.invokeSuspend(o_2.a);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.action) {
            case 0:
                qa.a_2 coroutineSingletons = qa.a_2.COROUTINE_SUSPENDED;
                e4.a_2.O(obj);
                // Yields false only when the user is speaking and the flag is set; every other
                // pair yields true.
                return Boolean.valueOf(((CallState) this.L$0) != CallState.USER_SPEAKING || !this.Z$0);
            case 1:
                qa.a_2 coroutineSingletons2 = qa.a_2.COROUTINE_SUSPENDED;
                e4.a_2.O(obj);
                // The Boolean overrides the call state. For example, THINKING with the flag set
                // still yields Talk.
                CallState callState = (CallState) this.L$0;
                // Motion group for the avatar: talking wins over thinking, otherwise idle
                return (callState == CallState.AI_SPEAKING || this.Z$0) ? "Talk" : callState == CallState.THINKING ? "Think" : "Idle";
            default:
                qa.a_2 coroutineSingletons3 = qa.a_2.COROUTINE_SUSPENDED;
                e4.a_2.O(obj);
                // Action 2 pairs the overlay state with the flag unchanged.
                return new ka.g_2((OverlayState) this.L$0, Boolean.valueOf(this.Z$0));
        }
    }
}
