package com.seldanor.movieneed.satya_data;

public class SubtitleTrack {
    public String name, link, quality, language, header;

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getQuality() {
        return quality;
    }

    public String getLanguage() {
        return language;
    }

    public String getHeader() {
        return header;
    }

    public SubtitleTrack(String name, String link, String quality, String language, String header) {
        this.name = name;
        this.link = link;
        this.quality = quality;
        this.language = language;
        this.header = header;

    }
}
