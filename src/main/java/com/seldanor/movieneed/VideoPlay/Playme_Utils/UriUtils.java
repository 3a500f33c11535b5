package com.seldanor.movieneed.VideoPlay.Playme_Utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Uris of video files: the player's file uri, the MediaStore uri of a video, and the path of a
 * video's thumbnail image.
 */
public class UriUtils {

    /** The uri the player opens for a file. */
    public static Uri fromFile(Context context, File file) {
        return Uri.fromFile(file);
    }

    /** The MediaStore uri of a video file, or its file uri when the MediaStore doesn't list it. */
    public static Uri toUri(Context context, File file) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?",
                new String[]{file.getAbsolutePath()}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
        }
        return Uri.fromFile(file);
    }

    /**
     * The path of a thumbnail image of the video at uri: a frame of the video, kept in the cache
     * directory. Null when no frame can be read.
     */
    public static String thumbnailPath(Context context, Uri uri) {
        String videoPath = uri.getPath();
        if ("content".equals(uri.getScheme())) {
            videoPath = null;
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Video.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    videoPath = cursor.getString(0);
                }
                cursor.close();
            }
        }
        if (videoPath == null) {
            return null;
        }
        File thumb = new File(context.getCacheDir(), "thumb_" + videoPath.hashCode() + ".jpg");
        if (!thumb.exists()) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoPath);
                Bitmap frame = retriever.getFrameAtTime();
                if (frame == null) {
                    return null;
                }
                FileOutputStream out = new FileOutputStream(thumb);
                frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.close();
            } catch (RuntimeException | IOException e) {
                // Not a readable video: no thumbnail.
                return null;
            } finally {
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return thumb.getPath();
    }
}
