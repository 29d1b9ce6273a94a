/*
 * Wraps four no-argument view model steps behind one callback type, picked by the action code: 0
 * creates the quota repository, 1 the trial controller, 2 emits the trial-expired event, and any
 * other value ends the call on trial timeout.
 */
package app.avatar.call;

import com.lorrizo.voca.module.avatar.call.AvatarCallVM;

import kotlin.jvm.functions.Function0;

public final class CallVmThunk implements Function0<Object> {
    public final int action;
    public final AvatarCallVM vm;

    public CallVmThunk(AvatarCallVM avatarCallVM, int action) {
        this.action = action;
        this.vm = avatarCallVM;
    }

    @Override
    public final Object invoke() {
        int action = this.action;
        AvatarCallVM avatarCallVM = this.vm;
        switch (action) {
            case 0:
                return AvatarCallVM.createQuotaRepository(avatarCallVM);
            case 1:
                return AvatarCallVM.createTrialController(avatarCallVM);
            case 2:
                return AvatarCallVM.emitTrialExpiredEvent(avatarCallVM);
            default:
                // Only this branch returns Unit; the others return the called method's own result.
                AvatarCallVM.endCallOnTrialTimeout(avatarCallVM);
                return kotlin.Unit.INSTANCE;
        }
    }
}
