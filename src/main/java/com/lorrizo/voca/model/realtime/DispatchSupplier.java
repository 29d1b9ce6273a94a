/*
 * Wraps one of three no-argument calls as a VoidAction whose invoke returns that call's result.
 * The selector fixes the call, and target is cast when invoke runs.
 */
package com.lorrizo.voca.model.realtime;

import function.VoidAction;

public final class DispatchSupplier implements VoidAction {
    public final int selector;
    public final Object target;
    public DispatchSupplier(final int selector, final Object target) { this.selector = selector;this.target = target; }
    @Override
    public final Object invoke() {
        switch (selector) {
            case 0: return RealtimeCallSession.ttsFinishedCallback((VoidAction) target);
            case 1: return RtcAudioRouteManager.getLastSelectedType((RtcAudioRouteManager) target);
            // Every selector other than 0 and 1 lands here.
            default: return VolceRtcClient.refreshRouteOnFocusRegained((VolceRtcClient) target);
        }
    }
}
