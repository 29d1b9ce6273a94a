/*
 * Serves as two no-argument callbacks on the call activity: action 0 runs onLiveSceneReady and
 * returns Unit, and any other action returns whatever resolveCallSnapshot gives.
 */
package app.avatar.call;

import com.lorrizo.voca.module.avatar.call.AvatarCallActivity;

import kotlin.jvm.functions.Function0;

public final class CallActivityProvider implements Function0<Object> {
    public final int action;
    public final AvatarCallActivity activity;

    public CallActivityProvider(AvatarCallActivity avatarCallActivity, int action) {
        this.action = action;
        this.activity = avatarCallActivity;
    }

    @Override
    public final Object invoke() {
        int action = this.action;
        AvatarCallActivity avatarCallActivity = this.activity;
        switch (action) {
            case 0:
                AvatarCallActivity.onLiveSceneReady(avatarCallActivity);
                return kotlin.Unit.INSTANCE;
            default:
                return AvatarCallActivity.resolveCallSnapshot(avatarCallActivity);
        }
    }
}
