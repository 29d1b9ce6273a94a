/*
 * Binds an AvatarCallVM and a replay id into a one-argument callback: action 0 plays replay audio
 * for that id with the given string, and any other action reports the given TtsApiPlayer.State as
 * that replay's new state.
 */
package app.avatar.call;

import com.lorrizo.voca.model.manager.TtsApiPlayer;
import com.lorrizo.voca.module.avatar.call.AvatarCallVM;

import kotlin.jvm.functions.Function1;

public final class CallVmStateAction implements Function1<Object, Object> {
    public final int action;
    public final String replayId;
    public final AvatarCallVM vm;

    public CallVmStateAction(AvatarCallVM avatarCallVM, String str, int action) {
        this.action = action;
        this.vm = avatarCallVM;
        // The same final replay id goes to both calls, so one instance always targets a single
        // replay.
        this.replayId = str;
    }

    @Override
    public final Object invoke(Object obj) {
        int action = this.action;
        AvatarCallVM avatarCallVM = this.vm;
        String str = this.replayId;
        switch (action) {
            case 0:
                AvatarCallVM.playReplayAudio(avatarCallVM, str, (String) obj);
                return kotlin.Unit.INSTANCE;
            default:
                AvatarCallVM.onReplayStateChanged(avatarCallVM, str, (TtsApiPlayer.State) obj);
                return kotlin.Unit.INSTANCE;
        }
    }
}
