/*
 * Feeds one of two flows into an AvatarCallVM, picked by the action code: 0 passes each CallPhase
 * to onPhase, and any other value copies ready avatar UI states into the view model's UI state.
 */
package app.avatar.call;

import com.lorrizo.voca.model.avatar.AvatarUiState;
import com.lorrizo.voca.model.realtime.CallPhase;
import com.lorrizo.voca.module.avatar.call.AvatarCallVM;

import kotlin.Unit;

public final class CallStateCollector implements kotlinx.coroutines.flow.FlowCollector<Object> {
    public final int action;
    public final AvatarCallVM vm;

    public CallStateCollector(AvatarCallVM avatarCallVM, int action) {
        this.action = action;
        this.vm = avatarCallVM;
    }

    @Override
    public final Object emit(Object obj, kotlin.coroutines.Continuation continuation) {
        int action = this.action;
        AvatarCallVM avatarCallVM = this.vm;
        switch (action) {
            case 0:
                avatarCallVM.onPhase((CallPhase) obj);
                break;
            default:
                AvatarUiState avatarUiState = (AvatarUiState) obj;
                // States that are not ready are skipped, so _uiState keeps its last ready value;
                // the stored UiState always has true with the current style and static data.
                if (avatarUiState.isReady()) {
                    avatarCallVM._uiState.setValue(new UiState(true, avatarUiState.getCurrent(), avatarUiState.getStaticData()));
                    break;
                }
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
