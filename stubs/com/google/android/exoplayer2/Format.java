// Stand-in for ExoPlayer 2's Format: the description of a side-loaded text track (the stand-in decodes none).
package com.google.android.exoplayer2;

public class Format {
    public static Format createTextSampleFormat(String id, String sampleMimeType, int selectionFlags, String language) {
        return new Format();
    }
}
