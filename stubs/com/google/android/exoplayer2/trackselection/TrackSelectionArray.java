// Stand-in for ExoPlayer 2's TrackSelectionArray (only named by the listener).
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
