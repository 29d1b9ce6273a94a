/*
 * Forwards each platform audio-mode change, with its integer mode, to a static handler on the
 * stored client.
 */
package com.lorrizo.voca.model.realtime.aoq;

import android.media.AudioManager;

public final class AoqAudioModeListener implements  AudioManager.OnModeChangedListener {
    public final AoqRtcClient client;

    public AoqAudioModeListener(final AoqRtcClient client) {
        this.client = client;
    }
    @Override
    public final void onModeChanged(final int mode) {
        AoqRtcClient.onModeChanged(client, mode);
    }
}
