// Stand-in for ExoPlayer 2's ExoPlaybackException (a playback error given to onPlayerError).
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
}
