// Stand-in for ExoPlayer 2's SsMediaSource: a SmoothStreaming (.ism) stream.
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Ignores its arguments; ExoPlayer's loads the SmoothStreaming manifest.
 */
public class SsMediaSource implements MediaSource {
    public SsMediaSource(Uri uri, DataSource.Factory manifestDataSourceFactory, DefaultSsChunkSource.Factory chunkSourceFactory,
                         Handler eventHandler, Object eventListener) {
    }
}
