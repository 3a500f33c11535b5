// Stand-in for ExoPlayer 2's SimpleExoPlayer: a renderer that decodes nothing. It keeps the prepared source,
// the position and the play state, and reports state changes to its listeners on the main thread.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer {
    /** ExoPlayer's "unset" time: seeking to it means the window's default position. */
    private static final long TIME_UNSET = -9223372036854775807L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<EventListener> listeners = new CopyOnWriteArraySet<>();
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private int windowIndex;
    private long position;
    private boolean released;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    /** Nothing is held to free; a released player reports nothing more. */
    public void release() {
        released = true;
    }

    public void prepare(MediaSource source) {
        prepare(source, true, true);
    }

    /** Nothing is loaded or decoded, so the player goes through buffering straight to ready. */
    public void prepare(MediaSource source, boolean resetPosition, boolean resetState) {
        mediaSource = source;
        if (resetPosition) {
            windowIndex = 0;
            position = 0;
        }
        setState(STATE_BUFFERING);
        setState(STATE_READY);
    }

    public void stop() {
        setState(STATE_IDLE);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            reportState();
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** The source last given to prepare (the stand-in's own accessor). */
    public MediaSource getMediaSource() {
        return mediaSource;
    }

    public void seekTo(long positionMs) {
        seekTo(windowIndex, positionMs);
    }

    public void seekTo(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        position = positionMs == TIME_UNSET ? 0 : positionMs;
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    public long getCurrentPosition() {
        return position;
    }

    public boolean isCurrentWindowSeekable() {
        return mediaSource != null;
    }

    /** The code calls v().a() once after prepare; the stand-in has nothing behind it to act on. */
    public Component v() {
        return new Component();
    }

    public static class Component {
        public void a() {
        }
    }

    private void setState(int state) {
        playbackState = state;
        reportState();
    }

    private void reportState() {
        if (released) {
            return;
        }
        final boolean play = playWhenReady;
        final int state = playbackState;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onPlayerStateChanged(play, state);
                }
            }
        });
    }
}
