/*
 * Function0 that defers a call into SubScribeActivity. Action 0 returns the value of
 * computeIsPartnerChannel and every other action returns the value of setConsentAndStartFlow, with
 * the call made afresh on each invoke.
 */
package app.subscribe;

import com.lorrizo.voca.module.subscribe.SubScribeActivity;

import kotlin.jvm.functions.Function0;

public final class SubScribeInvoker implements Function0<Object> {
    public final int action;

    public final SubScribeActivity activity;

    public SubScribeInvoker(SubScribeActivity activity, int action) {
        super();
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        Object result;
        switch (this.action) {
            case 0:
                result = SubScribeActivity.computeIsPartnerChannel(this.activity);
                break;
            default:
                result = SubScribeActivity.setConsentAndStartFlow(this.activity);
        }

        return result;
    }
}
