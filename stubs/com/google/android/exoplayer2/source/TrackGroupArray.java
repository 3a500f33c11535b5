// Stand-in for ExoPlayer 2's TrackGroupArray (only named by the listener).
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
