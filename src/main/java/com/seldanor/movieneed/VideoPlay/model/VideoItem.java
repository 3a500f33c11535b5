/*
 * An unchanging record of one MediaStore video: MediaScanner fills it, and PlaybackHistory stores
 * lists of it through Java serialization. It has no setters, so every field is fixed when it is
 * built.
 */
package com.seldanor.movieneed.VideoPlay.model;

import java.io.Serializable;

/**
 * One video of the device's MediaStore. Serializable, so lists of it travel in a Bundle.
 */
public class VideoItem implements Serializable {

    /**
     * The MediaStore row id, which deleteVideos appends to the video content uri.
     */
    private long id;
    /**
     * The absolute file path. Folder grouping, folder lookups and history de-duplication all
     * compare this string.
     */
    private String path;
    private String title;
    private String name;
    /**
     * Text that is already formatted, such as "1:05", or empty when the MediaStore had no
     * duration.
     */
    private String duration;
    private String resolution;
    /**
     * Text formatted in the device's locale at scan time, not a timestamp.
     */
    private String dateAdded;
    private String mimeType;
    /**
     * Raw bytes, which are summed into folder totals; formattedSize holds the same value as
     * base-1024 text.
     */
    private long size;
    private String formattedSize;

    public VideoItem(long id, String path, String title, String name, String duration, String resolution,
                     String dateAdded, String mimeType, long size, String formattedSize) {
        this.id = id;
        this.path = path;
        this.title = title;
        this.name = name;
        this.duration = duration;
        this.resolution = resolution;
        this.dateAdded = dateAdded;
        this.mimeType = mimeType;
        this.size = size;
        this.formattedSize = formattedSize;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getDuration() {
        return duration;
    }

    public String getResolution() {
        return resolution;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getSize() {
        return size;
    }

    public String getFormattedSize() {
        return formattedSize;
    }
}
