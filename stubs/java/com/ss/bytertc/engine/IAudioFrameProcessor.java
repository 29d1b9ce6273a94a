// Stand-in for the ByteRTC SDK (com.ss.bytertc), which no registry serves: only what the app calls.
package com.ss.bytertc.engine;

import com.ss.bytertc.engine.data.RemoteStreamKey;
import com.ss.bytertc.engine.utils.IAudioFrame;

public interface IAudioFrameProcessor {
    int onProcessRecordAudioFrame(IAudioFrame frame);

    int onProcessPlayBackAudioFrame(IAudioFrame frame);

    int onProcessRemoteUserAudioFrame(RemoteStreamKey streamKey, IAudioFrame frame);

    int onProcessScreenAudioFrame(IAudioFrame frame);

    int onProcessEarMonitorAudioFrame(IAudioFrame frame);
}
