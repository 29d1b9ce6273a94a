/*
 * Kotlin one-argument function adapter that passes a HoldToTalkController, not an activity, to
 * static CallActivity handlers.
 */
package app.call2;

import com.lorrizo.voca.module.call.CallActivity;

import kotlin.jvm.functions.Function1;

// Dispatches to the CallActivity callback for the hold-to-talk controller selected by index.
public final class CallLongInvoker implements Function1 {
    public final int index;
    public final app.call.control.HoldToTalkController owner;

    public CallLongInvoker(app.call.control.HoldToTalkController owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object arg) {
        // Index 0 casts the argument to Boolean. Index 1 and every other index cast it to Long. A
        // mismatched argument throws ClassCastException.
        switch (index) {
            case 0: return CallActivity.onHoldModeChanged(owner, (Boolean) arg);
            case 1: return CallActivity.onHoldTimeout(owner, (Long) arg);
            default: return CallActivity.onHoldReleaseTimeout(owner, (Long) arg);
        }
    }
}
