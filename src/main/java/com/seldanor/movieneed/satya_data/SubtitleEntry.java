package com.seldanor.movieneed.satya_data;

/**
 * One row of the subtitleoffline table: language, subtitle name, rating, subtitle id (the link)
 * and the file name in the app's private files.
 */
public class SubtitleEntry {
    public String language, title, rating, subtitleId, filePath;

    public SubtitleEntry(String language, String title, String rating, String subtitleId, String filePath) {
        this.language = language;
        this.title = title;
        this.rating = rating;
        this.subtitleId = subtitleId;
        this.filePath = filePath;
    }

    public String getLanguage() {
        return language;
    }

    public String getTitle() {
        return title;
    }

    public String getRating() {
        return rating;
    }

    public String getSubtitleId() {
        return subtitleId;
    }
}
