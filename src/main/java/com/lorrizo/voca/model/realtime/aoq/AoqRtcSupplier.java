/*
 * Supplies a result from the client on demand. Selector 0 returns the device-watcher factory's
 * result, and any other value returns the connect call's result; both are evaluated only when
 * invoke runs.
 */
package com.lorrizo.voca.model.realtime.aoq;

import function.VoidAction;

public final class AoqRtcSupplier implements  VoidAction{
    public final int selector;
    public final AoqRtcClient client;
    public AoqRtcSupplier(final AoqRtcClient client, final int selector) {
        this.selector = selector;
        this.client = client;
    }
    @Override
    public final Object invoke() {
        switch (selector) {
            case 0: return AoqRtcClient.createDeviceWatcher(client);
            default: return AoqRtcClient.doConnectNow(client);
        }
    }
}
