package com.seldanor.movieneed.satya_data;

/**
 * One offline subtitle as a child of a language group: its name, rating, subtitle id, the movie
 * alias and the file name it is stored under.
 */
public class LanguageData {
    public String languageType, languageRating, subtitleId, alias, fileName;

    public LanguageData(String languageType, String languageRating, String subtitleId, String alias, String fileName) {
        this.languageType = languageType;
        this.languageRating = languageRating;
        this.subtitleId = subtitleId;
        this.alias = alias;
        this.fileName = fileName;
    }
}
