// Stand-in for Google Cast's MediaTrack: a text track description built by its Builder.
package com.google.android.gms.cast;

public class MediaTrack {
    private String contentId;

    public String getContentId() {
        return contentId;
    }

    /** Keeps the track's address; there is no receiver to use the rest. */
    public static class Builder {
        private final MediaTrack track = new MediaTrack();

        public Builder(long id, int type) {
        }

        public Builder setName(String name) {
            return this;
        }

        public Builder setContentId(String contentId) {
            track.contentId = contentId;
            return this;
        }

        public Builder setContentType(String contentType) {
            return this;
        }

        public Builder setSubtype(int subtype) {
            return this;
        }

        public Builder setLanguage(String language) {
            return this;
        }

        public MediaTrack build() {
            return track;
        }
    }
}
