/*
 * Kotlin one-argument function that passes a CallVM and a tag, both given at construction, to
 * static CallVM handlers. Index 0 casts the argument to TtsApiPlayer.State. Any other index casts
 * it to String for logWordTap.
 */
package app.call2;

import com.lorrizo.voca.model.manager.TtsApiPlayer;
import com.lorrizo.voca.module.call.CallVM;

import kotlin.jvm.functions.Function1;

// Dispatches to the CallVM callback selected by index, passing the stored tag.
public final class CallStateInvoker implements Function1 {
    public final int index;
    public final CallVM vm;
    public final String tag;

    public CallStateInvoker(CallVM vm, String tag, int index) {
        this.index = index;
        this.vm = vm;
        this.tag = tag;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (index) {
            case 0: return CallVM.onTtsStateChanged(vm, tag, (TtsApiPlayer.State) arg);
            default: return CallVM.logWordTap(vm, tag, (String) arg);
        }
    }
}
