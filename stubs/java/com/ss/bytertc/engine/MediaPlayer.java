// Stand-in for the ByteRTC SDK (com.ss.bytertc), which no registry serves: only what the app calls.
// The engine's media player: it accepts a local file or an http(s) URL, plays for as long as the file's
// size says at 128 kbit/s (nothing is decoded), and reports its states on the main thread.
package com.ss.bytertc.engine;

import com.ss.bytertc.engine.audio.IMediaPlayer;
import com.ss.bytertc.engine.data.MediaPlayerConfig;
import com.ss.bytertc.engine.data.PlayerError;
import com.ss.bytertc.engine.data.PlayerState;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * Unlike the SDK's player, which streams and decodes the media, a URL here is read in full on a
 * separate thread only to count its bytes, and no sound reaches the output.
 */
final class MediaPlayer implements IMediaPlayer {
    private static final long BYTES_PER_MS = 16;
    private final RTCEngine engine;
    private final int playerId;
    private IMediaPlayerEventHandler handler;
    private int generation;
    private boolean active;

    MediaPlayer(RTCEngine engine, int playerId) {
        this.engine = engine;
        this.playerId = playerId;
    }

    @Override
    public void setEventHandler(IMediaPlayerEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public int open(String filePath, MediaPlayerConfig config) {
        if (filePath == null || filePath.isEmpty()) return -1;
        stopQuietly();
        int gen = ++generation;
        int plays = config == null || config.playCount <= 0 ? 1 : config.playCount;
        boolean autoPlay = config != null && config.autoPlay;
        String lower = filePath.toLowerCase(java.util.Locale.ROOT);
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            state(gen, PlayerState.PREPARING, PlayerError.OK);
            new Thread(() -> {
                long size = -1;
                try (InputStream in = new URL(filePath).openStream()) {
                    byte[] buf = new byte[8192];
                    size = 0;
                    for (int n; (n = in.read(buf)) > 0; ) size += n;
                } catch (Exception e) {
                    size = -1;
                }
                long bytes = size;
                engine.main.post(() -> {
                    if (bytes <= 0) state(gen, PlayerState.FAILED, PlayerError.INVALID_PATH);
                    else play(gen, bytes, plays, autoPlay);
                });
            }, "bytertc-media").start();
            return 0;
        }
        File file = new File(filePath);
        if (!file.isFile() || file.length() == 0) return -1;
        play(gen, file.length(), plays, autoPlay);
        return 0;
    }

    private void play(int gen, long bytes, int plays, boolean autoPlay) {
        if (gen != generation) return;
        state(gen, PlayerState.PREPARED, PlayerError.OK);
        if (!autoPlay) return;
        active = true;
        state(gen, PlayerState.PLAYING, PlayerError.OK);
        long duration = Math.max(1, bytes / BYTES_PER_MS) * plays;
        engine.main.postDelayed(() -> {
            if (gen != generation || !active) return;
            active = false;
            state(gen, PlayerState.FINISHED, PlayerError.OK);
        }, duration);
    }

    @Override
    public int stop() {
        boolean wasActive = active;
        int gen = ++generation;
        active = false;
        if (wasActive) state(gen, PlayerState.STOPPED, PlayerError.OK);
        return 0;
    }

    private void stopQuietly() {
        generation++;
        active = false;
    }

    void release() {
        stopQuietly();
        handler = null;
    }

    private void state(int gen, PlayerState state, PlayerError error) {
        engine.main.post(() -> {
            IMediaPlayerEventHandler h = handler;
            if (h != null && gen == generation) h.onMediaPlayerStateChanged(playerId, state, error);
        });
    }
}
