/*
 * Suspend lambda that pairs a TaskChatItem with a float. invoke builds a fresh instance holding
 * both arguments and runs it at once, and the body returns kotlin.Pair(item, Float); a failed
 * result passed to invokeSuspend is rethrown instead.
 */
package app.avatar.call;

import kotlin.Unit;

public final class FloatSuspendLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function3<Object, Object, Object, Object> {
    public float value;
    public TaskChatItem state;

    public FloatSuspendLambda(int arity, kotlin.coroutines.Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Object invoke(final Object item, final Object number, final Object completion) {
        final TaskChatItem chatItem = (TaskChatItem) item;
        // This throws ClassCastException if the first argument is not a TaskChatItem or the second
        // is not a Number; any Number type is accepted and narrowed to float.
        final float value = ((Number) number).floatValue();
        final FloatSuspendLambda function = new FloatSuspendLambda(3, (kotlin.coroutines.Continuation) completion);
        function.state = chatItem;
        function.value = value;
        return function.invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        final TaskChatItem chatItem = this.state;
        final float value = this.value;
        final Object suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);
        // The float is boxed as Float and returned together with the item in a kotlin.Pair.
        return new kotlin.Pair(chatItem, new Float(value));
    }
}
