/*
 * Serves as a MediaPlayer completion listener for two players, chosen by kind: kind 0 hands the
 * finished player and a Function1 to TtsApiPlayer.onPlaybackCompleted, and any other kind treats
 * target as a VoicePreviewPlayer.
 */
package com.lorrizo.voca.model.manager;

import android.media.MediaPlayer;
import android.util.Log;

import app.avatar.VoicePreviewPlayer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final int kind;
    public final Object target;

    public PlaybackCompletionListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        switch (this.kind) {
            case 0:
                TtsApiPlayer.onPlaybackCompleted((Function1) this.target, mediaPlayer);
                return;
            default:
                VoicePreviewPlayer voicePreviewPlayer = (VoicePreviewPlayer) this.target;
                Log.i("Voca/VoicePreview", "onCompletion");
                // The optional finished callback runs first, then stopPlayback(false) is called
                // whether or not a callback was set.
                Function0<Unit> onComplete = voicePreviewPlayer.getOnFinished();
                if (onComplete != null) {
                    onComplete.invoke();
                }
                voicePreviewPlayer.stopPlayback(false);
                return;
        }
    }
}
