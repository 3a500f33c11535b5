// Stand-in for ExoPlayer 2's PlaybackParameters (only named by the listener).
package com.google.android.exoplayer2;

public class PlaybackParameters {
}
