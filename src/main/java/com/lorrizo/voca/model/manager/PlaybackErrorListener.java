/*
 * Acts as a MediaPlayer error listener for two players, chosen by kind. Kind 0 defers to
 * TtsApiPlayer.onPlaybackError with the stored runnable, callback and player. Any other kind
 * treats target as a PrepAudioPlayer and callback as a Runnable on its handler, cancels that
 * Runnable, logs the what and extra codes, and, if the stored player is still the current one,
 * releases it and notifies its listener.
 */
package com.lorrizo.voca.model.manager;

import android.media.MediaPlayer;

import app.prep.PlaybackListener;
import app.prep.PrepAudioPlayer;

import com.lorrizo.helper.utils.Logger;

import kotlin.jvm.functions.Function1;

public final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    public final int kind;
    public final MediaPlayer player;
    public final Object target;
    public final Object callback;
    /**
     * player is the MediaPlayer this listener was attached to, kept so an error from an older
     * player can be told apart from the current one.
     */
    public PlaybackErrorListener(Object obj, Object obj2, MediaPlayer mediaPlayer, int i) {
        this.kind = i;
        this.target = obj;
        this.callback = obj2;
        this.player = mediaPlayer;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        switch (this.kind) {
            case 0:
                return TtsApiPlayer.onPlaybackError((DeferredPlaybackRunnable) this.target, (Function1) this.callback, this.player, mediaPlayer, i, i2);
            default:
                PrepAudioPlayer prepAudioPlayer = (PrepAudioPlayer) this.target;
                prepAudioPlayer.handler.removeCallbacks((Runnable) this.callback);
                Logger.w("PrepAudioPlayer", "playback error what=" + i + " extra=" + i2);
                MediaPlayer mediaPlayer2 = prepAudioPlayer.player;
                MediaPlayer mediaPlayer3 = this.player;
                // Only react when the failing player is still the active one.
                if (mediaPlayer2 == mediaPlayer3) {
                    PlaybackListener playbackListener = prepAudioPlayer.listener;
                    if (mediaPlayer2 == mediaPlayer3) {
                        prepAudioPlayer.release();
                    }
                    if (playbackListener != null) {
                        playbackListener.onPlaybackError();
                    }
                }
                // Returning true tells MediaPlayer the error was handled, so it does not go on to
                // call the completion listener.
                return true;
        }
    }
}
