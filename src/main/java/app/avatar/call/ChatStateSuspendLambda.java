/*
 * Combines a state and a flag into one value for three flow transforms, picked by the action code.
 * Each invoke builds a new instance with the same action, puts the state in L$0 and the flag in
 * Z$0, and runs it at once, so the result comes back without suspending. Action 0 yields whether
 * the call is not in user-speaking or the flag is false, action 1 picks a motion group name, and
 * action 2 pairs an overlay state with the flag.
 */
package app.avatar.call;

import kotlin.Unit;

public final class ChatStateSuspendLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function3<Object, Object, Object, Object> {
    public final int action;
    public boolean Z$0;
    public Object L$0;

    public ChatStateSuspendLambda(int arity, kotlin.coroutines.Continuation continuation, int action) {
        super(arity, continuation);
        this.action = action;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        int action = this.action;
        // The flag is unboxed before the branch, so a null or non-Boolean second argument fails
        // for all three actions.
        boolean booleanValue = ((Boolean) obj2).booleanValue();
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) obj3;
        switch (action) {
            case 0:
                // A new instance per call keeps one combination's L$0 and Z$0 apart from
                // another's.
                ChatStateSuspendLambda chatStateSuspendLambda = new ChatStateSuspendLambda(3, continuation, 0);
                chatStateSuspendLambda.L$0 = (CallState) obj;
                chatStateSuspendLambda.Z$0 = booleanValue;
                return chatStateSuspendLambda.invokeSuspend(kotlin.Unit.INSTANCE);
            case 1:
                ChatStateSuspendLambda chatStateSuspendLambda2 = new ChatStateSuspendLambda(3, continuation, 1);
                chatStateSuspendLambda2.L$0 = (CallState) obj;
                chatStateSuspendLambda2.Z$0 = booleanValue;
                return chatStateSuspendLambda2.invokeSuspend(kotlin.Unit.INSTANCE);
            default:
                ChatStateSuspendLambda chatStateSuspendLambda3 = new ChatStateSuspendLambda(3, continuation, 2);
                chatStateSuspendLambda3.L$0 = (OverlayState) obj;
                chatStateSuspendLambda3.Z$0 = booleanValue;
                return chatStateSuspendLambda3.invokeSuspend(kotlin.Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.action) {
            case 0:
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                // Rethrows if the value passed in carries a failure; otherwise that value is not
                // used.
                kotlin.ResultKt.throwOnFailure(obj);
                // Example: USER_SPEAKING with flag true gives false; USER_SPEAKING with false, or
                // any other state with either flag, gives true.
                return Boolean.valueOf(((CallState) this.L$0) != CallState.USER_SPEAKING || !this.Z$0);
            case 1:
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons2 = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                kotlin.ResultKt.throwOnFailure(obj);
                CallState callState = (CallState) this.L$0;
                // Motion group for the avatar: talking wins over thinking, otherwise idle
                return (callState == CallState.AI_SPEAKING || this.Z$0) ? "Talk" : callState == CallState.THINKING ? "Think" : "Idle";
            default:
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons3 = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                kotlin.ResultKt.throwOnFailure(obj);
                return new kotlin.Pair((OverlayState) this.L$0, Boolean.valueOf(this.Z$0));
        }
    }
}
