package com.lorrizo.voca.model.manager;

import functions.OneArgFunction;

/**
 * Binds text and a downstream function so that a TtsApiPlayer.State can be forwarded with them;
 * the argument must be a State.
 */
public final class TextForwardFunction implements OneArgFunction {
    public final OneArgFunction next;
    public final String text;

    @Override // functions.OneArgFunction
    public final Object invoke(Object obj) {
        return TtsApiPlayer$play$1$2.forwardState(this.next, this.text, (TtsApiPlayer.State) obj);
    }

    public TextForwardFunction(String str, OneArgFunction oneArgFunction) {
        this.next = oneArgFunction;
        this.text = str;
    }
}
