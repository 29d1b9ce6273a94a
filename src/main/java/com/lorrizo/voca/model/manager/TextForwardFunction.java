/*
 * Binds a text string and a next callback so that each TtsApiPlayer.State passed to invoke is
 * forwarded through TtsApiPlayer.forwardState with that text; invoke always returns Unit.
 */
package com.lorrizo.voca.model.manager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TextForwardFunction implements Function1<Object, Object> {
    public final Function1 next;
    public final String text;

    @Override
    public final Object invoke(Object obj) {
        TtsApiPlayer.forwardState(this.next, this.text, (TtsApiPlayer.State) obj);
        return Unit.INSTANCE;
    }

    public TextForwardFunction(String str, Function1 oneArgFunction) {
        this.next = oneArgFunction;
        this.text = str;
    }
}
