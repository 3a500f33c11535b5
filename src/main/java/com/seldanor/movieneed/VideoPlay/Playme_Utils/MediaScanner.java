/*
 * Reads the MediaStore video table and turns each row into a VideoItem; every other method starts
 * from a fresh getAllVideos() result, so each folder listing or delete re-reads the whole table
 * instead of using cached data. A folder is found by taking the parent directory of each video's
 * path, and folders keep the order in which their first video appears. Deleting goes through the
 * content resolver by MediaStore id: deleteFolders first collects the ids of videos whose parent
 * path matches, then passes them to deleteVideos. The only state is the Context used to reach the
 * resolver.
 */
package com.seldanor.movieneed.VideoPlay.Playme_Utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.seldanor.movieneed.VideoPlay.model.PlaybackStats;
import com.seldanor.movieneed.VideoPlay.model.VideoItem;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the device's videos from Android's MediaStore and deletes them through it. Video ids are
 * MediaStore ids; a folder is the directory that holds a video.
 */
public class MediaScanner {

    /**
     * getAllVideos reads these columns by index, so the order matters: 0 is the id, 1 the path, 4
     * the duration in ms, 6 the date added in seconds and 8 the size in bytes. Inserting or
     * reordering a column shifts every index there.
     */
    private static final String[] PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Video.VideoColumns.RESOLUTION,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.SIZE
    };

    private final Context context;

    public MediaScanner(Context context) {
        this.context = context;
    }

    /** All videos. */
    public List<VideoItem> getAllVideos() {
        List<VideoItem> videos = new ArrayList<>();
        // A null selection and sort order ask for every external video row, in the provider's
        // default order.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, null, null, null);
        // The resolver can return a null cursor, and that case yields an empty list rather than an
        // error.
        if (cursor == null) {
            return videos;
        }
        try {
            while (cursor.moveToNext()) {
                // The size is read once because it feeds both the raw byte count and its base-1024
                // text.
                long size = cursor.getLong(8);
                // A null duration becomes an empty string. DATE_ADDED is in seconds, so it is
                // multiplied by 1000 for Date (60 becomes 60000 ms), and it is formatted in the
                // device's default locale.
                videos.add(new VideoItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.isNull(4) ? "" : formatDuration(cursor.getLong(4)),
                        cursor.getString(5),
                        DateFormat.getDateTimeInstance().format(new Date(cursor.getLong(6) * 1000)),
                        cursor.getString(7), size, FileSizeFormatter.formatSize(size, false)));
            }
        } finally {
            // The cursor is closed in finally, so it is released even when reading a row throws.
            cursor.close();
        }
        return videos;
    }

    /** The folders that hold videos, each with its path and name. */
    public List<PlaybackStats> getFolders() {
        // LinkedHashMap keeps folders in the order their first video is met, keyed by the parent
        // directory's path.
        Map<String, PlaybackStats> folders = new LinkedHashMap<>();
        for (VideoItem video : getAllVideos()) {
            File folder = new File(video.getPath()).getParentFile();
            PlaybackStats stats = folders.get(folder.getPath());
            if (stats == null) {
                stats = new PlaybackStats();
                stats.setPath(folder.getPath());
                stats.setName(folder.getName());
                folders.put(folder.getPath(), stats);
            }
            // Each video adds one to its folder's count and adds its byte size to the folder's
            // total.
            stats.increment();
            stats.addBytes(video.getSize());
        }
        return new ArrayList<>(folders.values());
    }

    /** The videos directly inside the folder at path. */
    public List<VideoItem> getVideosInFolder(String path) {
        List<VideoItem> videos = new ArrayList<>();
        for (VideoItem video : getAllVideos()) {
            // This is an exact string match on the parent path, so only direct children count, and
            // path must be written the way File.getParent() renders it (for example, with no
            // trailing slash).
            if (new File(video.getPath()).getParent().equals(path)) {
                videos.add(video);
            }
        }
        return videos;
    }

    /** Deletes every video of the folders at paths. */
    public void deleteFolders(List<String> paths) {
        List<Long> ids = new ArrayList<>();
        for (VideoItem video : getAllVideos()) {
            // Only videos whose direct parent is listed are deleted; videos in subfolders of a
            // listed path are not.
            if (paths.contains(new File(video.getPath()).getParent())) {
                ids.add(video.getId());
            }
        }
        deleteVideos(ids);
    }

    /** Deletes the videos with these MediaStore ids, files included. */
    public void deleteVideos(List<Long> ids) {
        // Each id is deleted with its own resolver call; there is no batching.
        for (long id : ids) {
            context.getContentResolver().delete(
                    ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id), null, null);
        }
    }

    /** e.g. 65000 ms as "1:05", 3725000 ms as "1:02:05". */
    private static String formatDuration(long millis) {
        // Integer division drops the leftover milliseconds, so 65999 ms gives 65 s and shows as
        // "1:05". The hour form starts at 3600 s.
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
