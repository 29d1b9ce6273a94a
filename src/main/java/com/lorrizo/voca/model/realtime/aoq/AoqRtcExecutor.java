/*
 * Executor that routes each submitted command through the client's postToMain method instead of
 * running it directly.
 */
package com.lorrizo.voca.model.realtime.aoq;

import java.util.concurrent.Executor;

public final class AoqRtcExecutor implements Executor {
    public final AoqRtcClient client;

    public AoqRtcExecutor(final AoqRtcClient client) {
        this.client = client;
    }
    @Override
    public final void execute(final Runnable command) {
        AoqRtcClient.postToMain(client, command);
    }
}
