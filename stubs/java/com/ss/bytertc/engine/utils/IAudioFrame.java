// Stand-in for the ByteRTC SDK (com.ss.bytertc), which no registry serves: only what the app calls.
package com.ss.bytertc.engine.utils;

import com.ss.bytertc.engine.data.AudioChannel;
import com.ss.bytertc.engine.data.AudioSampleRate;
import java.nio.ByteBuffer;

public interface IAudioFrame {
    ByteBuffer getDataBuffer();

    int data_size();

    AudioSampleRate sample_rate();

    AudioChannel channel();
}
