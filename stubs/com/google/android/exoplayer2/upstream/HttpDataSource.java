// Stand-in for ExoPlayer 2's HttpDataSource (only its factory type is named).
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource {
    interface Factory extends DataSource.Factory {
    }
}
