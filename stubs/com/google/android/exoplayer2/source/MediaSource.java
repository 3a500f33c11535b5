// Stand-in for ExoPlayer 2's MediaSource: what the player stand-in is prepared with.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
