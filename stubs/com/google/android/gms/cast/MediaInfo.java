// Stand-in for Google Cast's MediaInfo: what a load sends to the receiver, built by its Builder.
package com.google.android.gms.cast;

import java.util.List;

public class MediaInfo {
    private final String contentId;
    private int streamType;
    private String contentType;
    private MediaMetadata metadata;
    private List<MediaTrack> mediaTracks;
    private long streamDuration;
    private TextTrackStyle textTrackStyle;

    private MediaInfo(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }

    public MediaMetadata getMetadata() {
        return metadata;
    }

    public List<MediaTrack> getMediaTracks() {
        return mediaTracks;
    }

    public TextTrackStyle getTextTrackStyle() {
        return textTrackStyle;
    }

    public void setTextTrackStyle(TextTrackStyle textTrackStyle) {
        this.textTrackStyle = textTrackStyle;
    }

    public static class Builder {
        private final MediaInfo info;

        public Builder(String contentId) {
            info = new MediaInfo(contentId);
        }

        public Builder setStreamType(int streamType) {
            info.streamType = streamType;
            return this;
        }

        public Builder setContentType(String contentType) {
            info.contentType = contentType;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            info.metadata = metadata;
            return this;
        }

        public Builder setMediaTracks(List<MediaTrack> mediaTracks) {
            info.mediaTracks = mediaTracks;
            return this;
        }

        public Builder setStreamDuration(long streamDuration) {
            info.streamDuration = streamDuration;
            return this;
        }

        public Builder setTextTrackStyle(TextTrackStyle textTrackStyle) {
            info.textTrackStyle = textTrackStyle;
            return this;
        }

        public MediaInfo build() {
            return info;
        }
    }
}
