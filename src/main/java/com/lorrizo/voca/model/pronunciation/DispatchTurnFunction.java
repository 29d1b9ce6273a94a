/*
 * Adapts RtcUserAudioArchiver.dispatchTurn to Function4, casting its arguments in order to an
 * UtteranceRef, two Strings and a List and returning the call's result.
 */
package com.lorrizo.voca.model.pronunciation;

import java.util.List;

import kotlin.jvm.functions.Function4;

public final class DispatchTurnFunction implements Function4 {
    @Override // kotlin.jvm.functions.Function4
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        return RtcUserAudioArchiver.dispatchTurn((PronunciationAudioStoreCore.UtteranceRef) obj, (String) obj2, (String) obj3, (List) obj4);
    }
}
