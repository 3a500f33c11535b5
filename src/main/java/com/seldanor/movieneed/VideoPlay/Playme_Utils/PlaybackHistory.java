/*
 * Keeps the play history as one string in a private preferences file: the whole list is
 * Java-serialized, Base64-encoded and stored under a single key. Every change reads the full list,
 * builds a filtered copy and writes it all back. add and removeFromHistory both filter by path
 * through without, so after add the video's path appears only once. getHistory deserializes a
 * fresh list on each call, so callers can change what they get without touching what is stored.
 */
package com.seldanor.movieneed.VideoPlay.Playme_Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.seldanor.movieneed.VideoPlay.model.VideoItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The played videos, the latest first, kept in the shared preferences across restarts.
 */
public class PlaybackHistory {

    private static final String PREFS = "playme_history";
    private static final String KEY_VIDEOS = "videos";

    /** Puts the video at the top; a video played before moves there. */
    public static void add(Context context, VideoItem video) {
        // getHistory can return null, and without treats that as empty, so the first add starts a
        // new list. For example, [B, A] plus A becomes [A, B].
        List<VideoItem> history = without(getHistory(context), video.getPath());
        history.add(0, video);
        save(context, history);
    }

    /** A new copy of the history, or null when nothing has been played. */
    @SuppressWarnings("unchecked")
    public static List<VideoItem> getHistory(Context context) {
        String data = prefs(context).getString(KEY_VIDEOS, null);
        if (data == null) {
            // When nothing is stored the result is null, not an empty list, so callers must check
            // for it.
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)));
            // A decode or class failure is logged and also returns null, so corrupt data looks
            // like an empty history; the next add then overwrites it.
            return (List<VideoItem>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Removes the entries of the video at path; the others stay. */
    public static void removeFromHistory(Context context, String path) {
        List<VideoItem> history = getHistory(context);
        // If nothing is stored, nothing is written.
        if (history != null) {
            save(context, without(history, path));
        }
    }

    private static List<VideoItem> without(List<VideoItem> history, String path) {
        List<VideoItem> kept = new ArrayList<>();
        if (history != null) {
            for (VideoItem item : history) {
                // TextUtils.equals also matches when both paths are null.
                if (!TextUtils.equals(item.getPath(), path)) {
                    kept.add(item);
                }
            }
        }
        return kept;
    }

    private static void save(Context context, List<VideoItem> history) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // The list is written as a plain ArrayList, which is the type getHistory casts back
            // to.
            out.writeObject(new ArrayList<>(history));
            out.close();
            // apply() saves asynchronously. If serialization fails, the error is logged and the
            // stored history stays as it was.
            prefs(context).edit().putString(KEY_VIDEOS, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
