package app.avatar.call;

import com.lorrizo.voca.model.avatar.AvatarUiState;
import com.lorrizo.voca.model.realtime.CallPhase;
import com.lorrizo.voca.module.avatar.call.AvatarCallVM;

import ka.o_2;

/**
 * Collector into AvatarCallVM. Action 0 forwards each CallPhase to onPhase; other actions publish
 * ready avatar states.
 */
public final class CallStateCollector implements lb.h {
    public final int action;
    public final AvatarCallVM vm;

    public CallStateCollector(AvatarCallVM avatarCallVM, int action) {
        this.action = action;
        this.vm = avatarCallVM;
    }

    @Override
    public final Object emit(Object obj, pa.d_2 continuation) {
        int action = this.action;
        AvatarCallVM avatarCallVM = this.vm;
        switch (action) {
            case 0:
                avatarCallVM.onPhase((CallPhase) obj);
                break;
            default:
                AvatarUiState avatarUiState = (AvatarUiState) obj;
                // Non-ready states are dropped, so _uiState is never written with a non-ready
                // state here.
                if (avatarUiState.isReady()) {
                    ((lb.d0_2) avatarCallVM._uiState).j(null, new UiState(true, avatarUiState.getCurrent(), avatarUiState.getStaticData()));
                    break;
                }
                break;
        }
        return o_2.a;
    }
}
