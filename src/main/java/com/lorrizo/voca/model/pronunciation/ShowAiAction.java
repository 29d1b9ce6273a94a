/*
 * Binds two strings to one of four single-argument actions chosen by kind: 0 runs
 * RtcUserAudioArchiver.onUserUtteranceFinishedAction on a store core, 1 and 2 show the strings on
 * a CallBubbleView through the instant or regular CallBubbleDialogFragment method, and any other
 * kind registers with CallPronunciationSession.
 */
package com.lorrizo.voca.model.pronunciation;

import com.lorrizo.voca.widgets.CallBubbleDialogFragment;
import com.lorrizo.voca.widgets.CallBubbleView;


import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class ShowAiAction implements Function1 {
    public final int kind;
    public final String send;
    public final String sendReference;

    public ShowAiAction(String str, String str2, int i) {
        this.kind = i;
        this.send = str;
        this.sendReference = str2;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return RtcUserAudioArchiver.onUserUtteranceFinishedAction(this.send, this.sendReference, (PronunciationAudioStoreCore) obj);
            case 1:
                return CallBubbleDialogFragment.showAiInstantOnBubble(this.send, this.sendReference, (CallBubbleView) obj);
            case 2:
                return CallBubbleDialogFragment.showAiOnBubble(this.send, this.sendReference, (CallBubbleView) obj);
            default:
                // The argument here is an UtteranceRef; a null send skips registration, otherwise
                // send goes in a one-element list with sendReference alongside, and Unit is
                // returned either way.
                PronunciationAudioStoreCore.UtteranceRef ref = (PronunciationAudioStoreCore.UtteranceRef) obj;
                String str = this.send;
                if (str != null) {
                    CallPronunciationSession.INSTANCE.register(java.util.Collections.singletonList(str), ref, this.sendReference);
                }
                return Unit.INSTANCE;
        }
    }
}
