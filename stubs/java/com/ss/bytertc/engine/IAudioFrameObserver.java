// Stand-in for the ByteRTC SDK (com.ss.bytertc), which no registry serves: only what the app calls.
package com.ss.bytertc.engine;

import com.ss.bytertc.engine.data.RemoteStreamKey;
import com.ss.bytertc.engine.utils.IAudioFrame;

public interface IAudioFrameObserver {
    void onRecordAudioFrame(IAudioFrame frame);

    void onPlaybackAudioFrame(IAudioFrame frame);

    void onRemoteUserAudioFrame(RemoteStreamKey streamKey, IAudioFrame frame);

    void onMixedAudioFrame(IAudioFrame frame);

    void onCaptureMixedAudioFrame(IAudioFrame frame);
}
