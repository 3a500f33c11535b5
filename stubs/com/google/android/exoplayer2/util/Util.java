// Stand-in for ExoPlayer 2's Util: infers a stream's type from its URI or file name.
package com.google.android.exoplayer2.util;

import android.net.Uri;

import java.util.Locale;

public final class Util {
    private static final int TYPE_DASH = 0;
    private static final int TYPE_SS = 1;
    private static final int TYPE_HLS = 2;
    private static final int TYPE_OTHER = 3;

    public static int inferContentType(Uri uri) {
        String path = uri.getPath();
        return path == null ? TYPE_OTHER : inferContentType(path);
    }

    /** .mpd is DASH, .m3u8 HLS, .ism or .isml (optionally followed by /manifest) SmoothStreaming. */
    public static int inferContentType(String fileName) {
        String name = fileName.toLowerCase(Locale.ROOT);
        if (name.endsWith(".mpd")) {
            return TYPE_DASH;
        } else if (name.endsWith(".m3u8")) {
            return TYPE_HLS;
        } else if (name.matches(".*\\.isml?(/manifest)?")) {
            return TYPE_SS;
        }
        return TYPE_OTHER;
    }
}
