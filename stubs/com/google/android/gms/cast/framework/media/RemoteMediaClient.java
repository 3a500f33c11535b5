// Stand-in for Google Cast's RemoteMediaClient: no receiver; it keeps the media it is given to load.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.TextTrackStyle;

import org.json.JSONObject;

public class RemoteMediaClient {
    private MediaInfo mediaInfo;

    public void load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        this.mediaInfo = mediaInfo;
    }

    public void load(MediaInfo mediaInfo, boolean autoplay, long playPosition, long[] activeTrackIds, JSONObject customData) {
        this.mediaInfo = mediaInfo;
    }

    /** There is no receiver to stop, restyle or hear from. */
    public void stop() {
    }

    public void setTextTrackStyle(TextTrackStyle style) {
    }

    public void addListener(Listener listener) {
    }

    public void removeListener(Listener listener) {
    }

    public void addProgressListener(ProgressListener listener, long periodMs) {
    }

    /** The media last given to load. */
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public interface Listener {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        void onSendingRemoteMediaRequest();

        void onAdBreakStatusUpdated();
    }

    public interface ProgressListener {
        void onProgressUpdated(long progressMs, long durationMs);
    }
}
