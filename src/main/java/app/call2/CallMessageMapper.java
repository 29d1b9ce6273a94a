/*
 * Kotlin one-argument function with no captured state. Instances differ only by index. invoke
 * casts its argument to ChatMessage and returns the result of the CallVM static method chosen by
 * index. Indexes 0 through 4 each pick one method, and any other index calls toMessageItem.
 */
package app.call2;

import com.lorrizo.voca.model.vo.ChatMessage;
import com.lorrizo.voca.module.call.CallVM;

import kotlin.jvm.functions.Function1;

public final class CallMessageMapper implements Function1 {
    public final int index;

    public CallMessageMapper(int i) {
        this.index = i;
    }

    @Override
    public final Object invoke(Object p) {
        switch (index) {
            case 0: return CallVM.isUserMessage((ChatMessage) p);
            case 1: return CallVM.isAiMessage((ChatMessage) p);
            case 2: return CallVM.hasSpeakableText((ChatMessage) p);
            case 3: return CallVM.isTranslatable((ChatMessage) p);
            case 4: return CallVM.isPlayable((ChatMessage) p);
            default: return CallVM.toMessageItem((ChatMessage) p);
        }
    }
}
