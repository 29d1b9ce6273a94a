/*
 * Runs one of three deferred calls chosen by selector. Target is an audio route manager for
 * selectors 0 and 1 and a String for any other value; it is cast only in run.
 */
package com.lorrizo.voca.model.realtime;

public final class RouteRunnable implements Runnable {
    public final int selector;
    public final Object target;
    public RouteRunnable(final int selector, final Object target) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (selector) {
            case 0:  RtcAudioRouteManager.runReleaseRoute((RtcAudioRouteManager) target); break;
            case 1:  RtcAudioRouteManager.runScheduleResetAudioMode((RtcAudioRouteManager) target); break;
            default: RealtimeCallSession.resolveWelcome((String) target);
        }
    }
}
