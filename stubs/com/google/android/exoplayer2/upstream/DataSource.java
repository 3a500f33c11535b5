// Stand-in for ExoPlayer 2's DataSource (only its factory type is named; the stand-in reads no data).
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
