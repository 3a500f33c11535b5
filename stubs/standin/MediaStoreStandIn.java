// Stand-in for Android's MediaStore provider (authority "media"), which Robolectric lacks: indexes the video files of the folders it is given.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Serves content://media/external/video/media and .../media/ID: query (projection, and a selection
 * of the form "column=?") and delete by id, which removes the row and the file. Duration (ms) and
 * resolution ("WxH") come from ffprobe when it is installed, else they stay null.
 */
public class MediaStoreStandIn extends ContentProvider {
    private static final String[] COLUMNS = {"_id", "_data", "title", "_display_name", "_size", "date_added",
            "mime_type", "duration", "resolution"};
    private static final Map<String, String> VIDEO_TYPES = new HashMap<>();

    static {
        String[] types = {"mp4", "video/mp4", "m4v", "video/mp4", "mkv", "video/x-matroska", "webm", "video/webm",
                "3gp", "video/3gpp", "avi", "video/avi", "mov", "video/quicktime", "mpg", "video/mpeg",
                "mpeg", "video/mpeg", "ts", "video/mp2ts", "flv", "video/x-flv", "wmv", "video/x-ms-wmv"};
        for (int i = 0; i < types.length; i += 2) {
            VIDEO_TYPES.put(types[i], types[i + 1]);
        }
    }

    private final List<Object[]> rows = new ArrayList<>();
    private long nextId = 1;

    /**
     * Creates the provider, indexes the folders (and their subfolders) and registers it under the
     * authority "media" in the Robolectric host that runs the app.
     */
    public static MediaStoreStandIn register(Context context, File... folders) {
        // Android's MediaStore scans all shared storage, while this provider indexes only the
        // folders passed to it.
        MediaStoreStandIn provider = new MediaStoreStandIn();
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        info.name = MediaStoreStandIn.class.getName();
        info.packageName = context.getPackageName();
        provider.attachInfo(context, info);
        for (File folder : folders) {
            provider.index(folder);
        }
        try {
            Class.forName("org.robolectric.shadows.ShadowContentResolver")
                    .getMethod("registerProviderInternal", String.class, ContentProvider.class)
                    .invoke(null, "media", provider);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the MediaStore stand-in needs the Robolectric host", e);
        }
        return provider;
    }

    /** Adds a row for each video file in folder and its subfolders, in path order. */
    public synchronized void index(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            if (file.isDirectory()) {
                index(file);
            } else if (VIDEO_TYPES.containsKey(extension)) {
                Map<String, String> probe = probe(file);
                String width = probe.get("width");
                String height = probe.get("height");
                String seconds = probe.get("duration");
                Long duration = seconds == null || seconds.equals("N/A") ? null
                        : (long) (Double.parseDouble(seconds) * 1000);
                rows.add(new Object[]{nextId++, file.getAbsolutePath(),
                        name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name, name,
                        file.length(), file.lastModified() / 1000, VIDEO_TYPES.get(extension), duration,
                        width == null || height == null ? null : width + "x" + height});
            }
        }
    }

    /** width, height and duration (s) of the file's first video stream, as ffprobe reads them. */
    private static Map<String, String> probe(File file) {
        Map<String, String> values = new HashMap<>();
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
                    "-show_entries", "stream=width,height:format=duration", "-of", "default=noprint_wrappers=1",
                    file.getAbsolutePath()).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line; (line = reader.readLine()) != null; ) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    values.put(line.substring(0, eq), line.substring(eq + 1).trim());
                }
            }
            process.waitFor(10, TimeUnit.SECONDS);
        } catch (IOException | InterruptedException e) {
            // No ffprobe: no duration or resolution.
        }
        return values;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        // The sortOrder argument is ignored and rows come back in index order, unlike Android's
        // MediaStore, which sorts by it.
        String[] columns = projection == null ? COLUMNS : projection;
        int match = -1;
        if (selection != null) {
            // Any other selection throws, and only selectionArgs[0] is compared with the column's
            // value as text; Android's MediaStore accepts any SQL WHERE clause.
            match = Arrays.asList(COLUMNS).indexOf(selection.replace(" ", "").replace("=?", ""));
            if (match < 0) {
                throw new IllegalArgumentException("unsupported selection: " + selection);
            }
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rowsOf(uri)) {
            if (match >= 0 && !String.valueOf(row[match]).equals(selectionArgs[0])) {
                continue;
            }
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row[Arrays.asList(COLUMNS).indexOf(columns[i])];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        if (selection != null) {
            throw new IllegalArgumentException("the MediaStore stand-in deletes by uri only");
        }
        int count = 0;
        for (Object[] row : rowsOf(uri)) {
            rows.remove(row);
            new File((String) row[1]).delete();
            count++;
        }
        return count;
    }

    /** All rows for the table uri, the matching row for an id uri. */
    private List<Object[]> rowsOf(Uri uri) {
        if (!"media".equals(uri.getAuthority()) || !uri.getPath().startsWith("/external/video/media")) {
            throw new IllegalArgumentException("unknown uri: " + uri);
        }
        if (uri.getPathSegments().size() < 4) {
            return new ArrayList<>(rows);
        }
        List<Object[]> found = new ArrayList<>();
        long id = ContentUris.parseId(uri);
        for (Object[] row : rows) {
            if ((Long) row[0] == id) {
                found.add(row);
            }
        }
        return found;
    }

    @Override
    public String getType(Uri uri) {
        // Gives no MIME type, unlike Android's MediaStore, which names one for its uris.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserting throws here, whereas Android's MediaStore adds the row.
        throw new UnsupportedOperationException("the MediaStore stand-in only indexes folders");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updating throws too; Android's MediaStore changes the matched rows.
        throw new UnsupportedOperationException("the MediaStore stand-in only indexes folders");
    }
}
