// Stand-in for ExoPlayer 2's SingleSampleMediaSource: one side-loaded sample, here a subtitle file.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSource;

public class SingleSampleMediaSource implements MediaSource {
    public SingleSampleMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Format format, long durationUs) {
    }
}
