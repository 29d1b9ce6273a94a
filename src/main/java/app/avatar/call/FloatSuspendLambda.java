package app.avatar.call;

import ka.o_2;

public final class FloatSuspendLambda extends ra.i_2 implements za.q_2 {
    public float value;
    public TaskChatItem state;

    public FloatSuspendLambda(int arity, pa.d_2 completion) {
        super(arity, completion);
    }

    @Override
    public final Object invoke(final Object item, final Object number, final Object completion) {
        final TaskChatItem chatItem = (TaskChatItem) item;
        final float value = ((Number) number).floatValue();
        final FloatSuspendLambda function = new FloatSuspendLambda(3, (pa.d_2) completion);
        function.state = chatItem;
        function.value = value;
        return function.invokeSuspend(o_2.a);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        final TaskChatItem chatItem = this.state;
        final float value = this.value;
        final Object suspended = qa.a_2.COROUTINE_SUSPENDED;
        e4.a_2.O(result);
        // The float is boxed as Float and returned together with the item in a ka.g_2.
        return new ka.g_2(chatItem, new Float(value));
    }
}
