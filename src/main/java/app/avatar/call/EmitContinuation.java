package app.avatar.call;

import app.avatar.AvatarStyleFlowMapper;
import pa.d_2;
import ra.c_2;

public final class EmitContinuation extends c_2 {
    public Object value;
    public int label;

    public final AvatarStyleFlowMapper flow;

    public EmitContinuation(AvatarStyleFlowMapper flow, d_2 completion) {
        super(completion);
        this.flow = flow;
    }

    @Override
    public final Object invokeSuspend(final Object o_) {
        value = o_;
        // Sets the top bit of label and keeps its lower bits, then re-enters emit with this
        // object.
        label |= Integer.MIN_VALUE;
        return flow.emit(null, this);
    }
}
