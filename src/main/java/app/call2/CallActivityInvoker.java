/*
 * Kotlin one-argument function adapter over CallActivity. invoke casts its single Object argument
 * to the type that the handler chosen by index expects, then calls that static handler with the
 * activity. It returns whatever the handler returns. The index is fixed per instance, so each
 * instance acts as one callback. Its handlers cover chat lists, prompts, AI speech, audio level
 * and call state.
 */
package app.call2;

import com.lorrizo.voca.model.realtime.CallIssue;
import com.lorrizo.voca.module.call.CallActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

// Dispatches to the CallActivity callback selected by index.
public final class CallActivityInvoker implements Function1 {
    public final int index;
    public final CallActivity activity;

    public CallActivityInvoker(CallActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object arg) {
        // Each cast must match what the caller passes. For example, index 16 casts to Float, so
        // passing a Double there throws ClassCastException before any handler runs.
        switch (index) {
            case 0: return CallActivity.onUserMessageStateRequested(activity, (String) arg);
            case 1: return CallActivity.onChatMessagesChanged(activity, (List) arg);
            case 2: return CallActivity.onPronunciationEntryRefresh(activity, (String) arg);
            case 3: return CallActivity.onHoldLoadingChanged(activity, (Boolean) arg);
            case 4: return CallActivity.onCallIssueReported(activity, (CallIssue) arg);
            case 5: return CallActivity.onCorrectionTipClicked(activity, (String) arg);
            case 6: return CallActivity.onWordTapped(activity, (String) arg);
            case 7: return CallActivity.onAiMessageSpeakRequested(activity, (String) arg);
            case 8: return CallActivity.onAiMessageTranslateRequested(activity, (String) arg);
            case 9: return CallActivity.onAiMessageHideRequested(activity, (String) arg);
            // PromptUiState is used without an import, so it resolves to the type of that name in
            // this package.
            case 10: return CallActivity.onPromptUiChanged(activity, (PromptUiState) arg);
            case 11: return CallActivity.onPromptIconRefreshRequested(activity, (Boolean) arg);
            case 12: return CallActivity.onPromptEnabledChanged(activity, (Boolean) arg);
            case 13: return CallActivity.onPromptSpeakingChanged(activity, (Boolean) arg);
            case 14: return CallActivity.onPromptChatMessagesChanged(activity, (List) arg);
            case 15: return CallActivity.onAiSpeakingChanged(activity, (Boolean) arg);
            case 16: return CallActivity.onAudioLevelChanged(activity, (Float) arg);
            case 17: return CallActivity.handleAiCallStateChange(activity, (Boolean) arg);
            case 18: return CallActivity.onCallLoadingDismissed(activity, (Boolean) arg);
            // Any index outside 0 to 18 lands here. Unlike the other branches, this one calls an
            // instance method and drops any result. It then returns Unit.INSTANCE so the Function1
            // contract still gets a value.
            default:
                activity.onSpeakModeSaved((String) arg);
                return Unit.INSTANCE;
        }
    }
}
