// Stand-in for ExoPlayer 2's MergingMediaSource: several sources played together (video plus subtitle).
package com.google.android.exoplayer2.source;

public class MergingMediaSource implements MediaSource {
    public final MediaSource[] sources;

    public MergingMediaSource(MediaSource... sources) {
        this.sources = sources;
    }
}
