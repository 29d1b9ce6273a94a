/*
 * Adapts the platform's communication-device callback to a static handler. Each change passes the
 * stored watcher action and the new device to that handler, which decides how to react.
 */
package com.lorrizo.voca.model.realtime;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import function.VoidAction;

public final class CommunicationDeviceListener implements AudioManager.OnCommunicationDeviceChangedListener {
    public final VoidAction watcher;

    public CommunicationDeviceListener(final VoidAction watcher) {
        this.watcher = watcher;
    }

    @Override
    public final void onCommunicationDeviceChanged(final AudioDeviceInfo device) {
        CallAudioDeviceWatcher.onCommunicationDeviceChanged(watcher, device);
    }
}
