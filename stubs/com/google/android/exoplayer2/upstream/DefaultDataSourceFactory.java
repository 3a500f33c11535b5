// Stand-in for ExoPlayer 2's DefaultDataSourceFactory: wraps the HTTP factory for the media sources (the stand-in reads no data).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory implements DataSource.Factory {
    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter bandwidthMeter, DataSource.Factory baseDataSourceFactory) {
    }
}
