// Stand-in for Google Cast's MediaInfo: what a load sends to the receiver, built by its Builder.
package com.google.android.gms.cast;

import java.util.List;

public class MediaInfo {
    private final String contentId;
    private List<MediaTrack> mediaTracks;

    private MediaInfo(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }

    public List<MediaTrack> getMediaTracks() {
        return mediaTracks;
    }

    /** Keeps the address and the tracks; there is no receiver to use the rest. */
    public static class Builder {
        private final MediaInfo info;

        public Builder(String contentId) {
            info = new MediaInfo(contentId);
        }

        public Builder setStreamType(int streamType) {
            return this;
        }

        public Builder setContentType(String contentType) {
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            return this;
        }

        public Builder setMediaTracks(List<MediaTrack> mediaTracks) {
            info.mediaTracks = mediaTracks;
            return this;
        }

        public Builder setStreamDuration(long streamDuration) {
            return this;
        }

        public Builder setTextTrackStyle(TextTrackStyle textTrackStyle) {
            return this;
        }

        public MediaInfo build() {
            return info;
        }
    }
}
