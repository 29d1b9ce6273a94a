/*
 * Creates threads for five uses from one ThreadFactory class, chosen by kind: 0 the pronunciation
 * audio writer, 1 the RTC audio route manager, 2 the AOQ call audio route, 3 AOQ RTC client I/O,
 * and any other value AOQ client teardown. Each case only delegates to a static method that takes
 * the Runnable.
 */
package com.lorrizo.voca.model.pronunciation;

import com.lorrizo.voca.model.realtime.RtcAudioRouteManager;
import com.lorrizo.voca.model.realtime.aoq.AoqCallAudioRoute;
import com.lorrizo.voca.model.realtime.aoq.AoqRtcClient;

import java.util.concurrent.ThreadFactory;

public final class PronunciationThreadFactory implements ThreadFactory {
    public final int kind;

    public PronunciationThreadFactory(int i) {
        this.kind = i;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable r) {
        switch (this.kind) {
            case 0:
                return PronunciationAudioStore.newWriterThread(r);
            case 1:
                return RtcAudioRouteManager.newRouteThread(r);
            case 2:
                return AoqCallAudioRoute.newRouteThread(r);
            case 3:
                return AoqRtcClient.newIoThread(r);
            default:
                return AoqRtcClient.newTeardownThread(r);
        }
    }
}
