/*
 * Passes a float audio level to an AvatarCallVM: action 0 updates the AI audio level, any other
 * value updates the user's, and both return Unit.
 */
package app.avatar.call;

import com.lorrizo.voca.module.avatar.call.AvatarCallVM;

import kotlin.jvm.functions.Function1;

public final class CallVmFloatAction implements Function1<Object, Object> {
    public final int action;
    public final AvatarCallVM vm;

    public CallVmFloatAction(AvatarCallVM avatarCallVM, int action) {
        this.action = action;
        this.vm = avatarCallVM;
    }

    @Override
    public final Object invoke(Object obj) {
        int action = this.action;
        AvatarCallVM avatarCallVM = this.vm;
        // The argument is unboxed before the switch, so a null or non-Float argument fails for
        // either action.
        float floatValue = ((Float) obj).floatValue();
        switch (action) {
            case 0:
                AvatarCallVM.onAiAudioLevelUpdate(avatarCallVM, floatValue);
                return kotlin.Unit.INSTANCE;
            default:
                AvatarCallVM.onUserAudioLevelUpdate(avatarCallVM, floatValue);
                return kotlin.Unit.INSTANCE;
        }
    }
}
