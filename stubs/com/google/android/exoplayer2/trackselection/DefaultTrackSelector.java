// Stand-in for ExoPlayer 2's DefaultTrackSelector (the renderer stand-in has no tracks to pick).
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
