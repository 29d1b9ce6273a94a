// Stand-in for the ByteRTC SDK (com.ss.bytertc), which no registry serves: only what the app calls.
package com.ss.bytertc.engine.audio;

import com.ss.bytertc.engine.IMediaPlayerEventHandler;
import com.ss.bytertc.engine.data.MediaPlayerConfig;

public interface IMediaPlayer {
    void setEventHandler(IMediaPlayerEventHandler handler);

    /** Returns 0 when the file is accepted; state changes then arrive on the event handler. */
    int open(String filePath, MediaPlayerConfig config);

    int stop();
}
