/*
 * Acts as a one-argument callback in two modes chosen by its constructor. Kind 0 receives TTS
 * player states for one playback started by the pronunciation panel and updates the panel's
 * playback state, ignoring states from superseded playbacks. Kind 1 forwards a received list, with
 * the stored strings and int, to AvatarCallActivity.onBubbleWordTapped and returns its result.
 */
package app.call;

import com.lorrizo.voca.model.manager.TtsApiPlayer;
import com.lorrizo.voca.model.pronunciation.SentencePronunciationState;
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity;

import java.util.List;

import app.coroutines.CoroutineLauncher;
import app.function.OneArgFunction;
import app.lang.UnitValue;

/** Reacts to TTS playback state changes of the pronunciation panel, or to word taps in an avatar call. */
public final class PronunciationCallback implements OneArgFunction {
    public final int kind;
    /**
     * Kind 0: the generation number captured when playback started. Kind 1: an int argument passed
     * through to the word-tap handler.
     */
    public final int value;
    public final Object first;
    public final Object second;
    public final Object third;

    public PronunciationCallback(int value, CallPronunciationPanel callPronPanel,
                                 PronTargetKey pronTargetKey, SentencePronunciationState sentencePronunciationState) {
        this.kind = 0;
        this.value = value;
        this.first = callPronPanel;
        this.second = pronTargetKey;
        this.third = sentencePronunciationState;
    }

    public PronunciationCallback(AvatarCallActivity avatarCallActivity, String str, String str2, int value) {
        this.kind = 1;
        // The fields are not stored in parameter order; invoke reads them back in this same
        // layout.
        this.first = str;
        this.value = value;
        this.second = avatarCallActivity;
        this.third = str2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                final CallPronunciationPanel callPronPanel = (CallPronunciationPanel) this.first;
                PronTargetKey pronTargetKey = (PronTargetKey) this.second;
                SentencePronunciationState pronState = (SentencePronunciationState) this.third;
                TtsApiPlayer.State pt = (TtsApiPlayer.State) obj;
                // A mismatch means a newer playback has started since this one, so its state is
                // dropped and the callback just returns UnitValue.
                if (this.value == callPronPanel.playGeneration) {
                    // The state's ordinal is first mapped to a case number through
                    // TtsStateSwitchMap.stateOrder.
                    switch (TtsStateSwitchMap.stateOrder[pt.ordinal()]) {
                        case 1:
                            // Records the key as playing, with the flag false.
                            callPronPanel.setPlayback(new Playback(pronTargetKey, false));
                            break;
                        case 2:
                            // Both the current play and the playback state are cleared together.
                            callPronPanel.currentPlay = null;
                            callPronPanel.setPlayback(null);
                            break;
                        case 3:
                            // Only the standard speaker's text also goes to a SafeApiCoroutine
                            // launched on the panel's scope. The "play error" report below happens
                            // for every speaker.
                            if (pronTargetKey.getKind() == Speaker.STANDARD) {
                                final String targetText = CallPronunciationPanel.targetText(callPronPanel, pronState, pronTargetKey);
                                CoroutineLauncher.launch(callPronPanel.scope, null, new SafeApiCoroutine(0, targetText, null), 3);
                            }
                            CallPronunciationPanel.onAudioError(callPronPanel, "play error");
                            break;
                        case 4:
                            break;
                        default:
                            // Any case number other than 1 to 4 throws.
                            throw new androidx.fragment.app.y_2();
                    }
                }
                return UnitValue.INSTANCE;
            default:
                String str = (String) this.first;
                AvatarCallActivity avatarCallActivity = (AvatarCallActivity) this.second;
                return AvatarCallActivity.onBubbleWordTapped(str, this.value,
                        avatarCallActivity, (String) this.third, (List) obj);
        }
    }
}
