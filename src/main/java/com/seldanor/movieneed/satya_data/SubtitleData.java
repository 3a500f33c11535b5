package com.seldanor.movieneed.satya_data;

/**
 * One online search result as a child of a language group: its name, rating, download link, the
 * movie alias and the subtitle file id.
 */
public class SubtitleData {
    public String languageType, languageRating, link, alias, details;

    public SubtitleData(String languageType, String languageRating, String link, String alias, String details) {
        this.languageType = languageType;
        this.languageRating = languageRating;
        this.link = link;
        this.alias = alias;
        this.details = details;
    }
}
