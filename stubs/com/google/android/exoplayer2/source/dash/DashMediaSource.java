// Stand-in for ExoPlayer 2's DashMediaSource: a DASH (.mpd) stream.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Ignores its arguments; ExoPlayer's loads the .mpd manifest.
 */
public class DashMediaSource implements MediaSource {
    public DashMediaSource(Uri uri, DataSource.Factory manifestDataSourceFactory, DefaultDashChunkSource.Factory chunkSourceFactory,
                           Handler eventHandler, Object eventListener) {
    }
}
