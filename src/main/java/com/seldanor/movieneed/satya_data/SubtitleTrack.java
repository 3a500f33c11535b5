/*
 * Carries one subtitle's language, title, rating, link and file id as strings; the constructor
 * fills all five, getters read them, and because the fields are public any code can also change
 * them directly.
 */
package com.seldanor.movieneed.satya_data;

public class SubtitleTrack {
    public String language, title, rating, link, fileId;

    public String getLanguage() {
        return language;
    }

    public String getTitle() {
        return title;
    }

    public String getRating() {
        return rating;
    }

    public String getLink() {
        return link;
    }

    public String getFileId() {
        return fileId;
    }

    public SubtitleTrack(String language, String title, String rating, String link, String fileId) {
        this.language = language;
        this.title = title;
        this.rating = rating;
        this.link = link;
        this.fileId = fileId;

    }
}
