// Stand-in for ExoPlayer 2's DefaultHttpDataSourceFactory: the HTTP data sources' factory (the stand-in fetches nothing).
package com.google.android.exoplayer2.upstream;

public class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {
    public DefaultHttpDataSourceFactory(String userAgent, Object listener, int connectTimeoutMillis, int readTimeoutMillis,
                                        boolean allowCrossProtocolRedirects) {
    }

    public void setDefaultRequestProperty(String name, String value) {
    }
}
