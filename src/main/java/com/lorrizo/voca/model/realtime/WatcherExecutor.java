/*
 * Executor that hands every submitted Runnable to the watcher's handler-posting method, so where
 * the work runs is set by that method.
 */
package com.lorrizo.voca.model.realtime;

import java.util.concurrent.Executor;

public final class WatcherExecutor implements Executor {
    public final CallAudioDeviceWatcher watcher;
    public WatcherExecutor(final CallAudioDeviceWatcher watcher) {
        this.watcher = watcher;
    }
    @Override
    public final void execute(final Runnable runnable) {
        CallAudioDeviceWatcher.postToHandler(watcher, runnable);
    }
}
