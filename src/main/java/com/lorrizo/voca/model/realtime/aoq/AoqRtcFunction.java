/*
 * One-argument function bound to a client. Selector 0 casts the input to Boolean for the
 * speakerphone handler. Any other selector casts it to Integer for the route reapply handler, and
 * the handler's result is returned.
 */
package com.lorrizo.voca.model.realtime.aoq;

import function.OneArgFunction;

public final class AoqRtcFunction implements OneArgFunction {
    public final int selector;
    public final AoqRtcClient client;
    public AoqRtcFunction(final AoqRtcClient client, final int selector) {
        this.selector = selector;
        this.client = client;
    }
    @Override
    public final Object invoke(final Object input) {
        switch (selector) {
            case 0: return AoqRtcClient.applySpeakerphone(client, ((Boolean) input));
            default: return AoqRtcClient.reapplyRouteFromWatch(client, (Integer) input);
        }
    }
}
