/*
 * Shows the provider's download rows, newest first, and carries out the list's play, retry and
 * delete actions. Every load first brings rows queued through DownloadManager up to date with its
 * status, then queries the table, replaces the adapter and closes the previous cursor, which the
 * adapter holds until then. Retry and delete change the provider and then call loadDownloads
 * again, so the list is rebuilt from the table after each change. The action handlers position and
 * read the same cursor the adapter holds.
 */
package com.seldanor.movieneed.satya_activity;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.seldanor.movieneed.R;
import com.seldanor.movieneed.TableColumns;
import com.seldanor.movieneed.adapter.DownloadAdapter;
import com.seldanor.movieneed.satya_data.MovieContract;
import com.seldanor.movieneed.util.AndroidUtils;

/**
 * Lists the provider's download rows. Play opens a file in the stream player, retry queues a
 * DownloadManager download again, delete removes the row (the context menu can also remove the
 * file).
 */
public class Satya_DownloadActivity extends AppCompatActivity implements DownloadAdapter.DownloadActions {
    /**
     * Assigned in onCreate before the first loadDownloads, which hands it each new adapter.
     */
    private RecyclerView recyclerView;
    /**
     * Replaced on every load; never null once onCreate has finished, which onDestroy relies on.
     */
    private DownloadAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.satya_activity_download);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.satya_downloads);
        recyclerView = findViewById(R.id.download_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Must follow the recyclerView lookup and setLayoutManager, since it sets the adapter on
        // that view.
        loadDownloads();
    }

    @Override
    protected void onDestroy() {
        adapter.getCursor().close();
        super.onDestroy();
    }

    private void loadDownloads() {
        // Null only on the first load from onCreate; later loads close the cursor they are about
        // to replace.
        if (adapter != null) {
            adapter.getCursor().close();
        }
        // Runs before the query so statuses DownloadManager changed since the last load already
        // show.
        updateManagerDownloads();
        // Sorted by download._id DESC, so the most recently added row is at position 0.
        Cursor cursor = getContentResolver().query(MovieContract.DownloadContract.contentUri,
                TableColumns.downloadColumns, null, null, "download._id DESC");
        adapter = new DownloadAdapter(cursor, this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.empty).setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Rows queued through DownloadManager keep its id as file_path until it ends: a successful
     * download gives status 1 and its file's path, a failed one -1; a running one stays 0.
     */
    private void updateManagerDownloads() {
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor rows = getContentResolver().query(MovieContract.DownloadContract.contentUri,
                TableColumns.downloadColumns, "status = ?", new String[]{"0"}, null);
        while (rows != null && rows.moveToNext()) {
            // Column 3 holds file_path. A row whose file_path is already a path gives -1 and is
            // left as it is; one holding a DownloadManager id such as '42' is looked up.
            long id = managerId(rows.getString(3));
            if (id < 0) {
                continue;
            }
            Cursor state = manager.query(new DownloadManager.Query().setFilterById(id));
            if (state != null && state.moveToFirst()) {
                int status = state.getInt(state.getColumnIndex(DownloadManager.COLUMN_STATUS));
                ContentValues values = new ContentValues();
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    values.put("status", 1);
                    values.put("file_path", Uri.parse(state.getString(state.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath());
                } else if (status == DownloadManager.STATUS_FAILED) {
                    values.put("status", -1);
                }
                if (values.size() > 0) {
                    // Column 1 holds id_download, the key that each update and delete here
                    // matches.
                    getContentResolver().update(MovieContract.DownloadContract.contentUri, values,
                            "id_download = ?", new String[]{rows.getString(1)});
                }
            }
            if (state != null) {
                state.close();
            }
        }
        if (rows != null) {
            rows.close();
        }
    }

    /** The DownloadManager id a row keeps as file_path, or -1 once file_path is a file's path. */
    private static long managerId(String filePath) {
        // Examples: '17' gives 17. A path such as '/storage/Download/a.mp4', or a null value,
        // makes parseLong throw NumberFormatException, which gives -1.
        try {
            return Long.parseLong(filePath);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Action 0 plays, 1 retries, 2 deletes the row at position.
     */
    @Override
    public void onPair(int position, int action) {
        Cursor cursor = adapter.getCursor();
        // A position outside the cursor's rows is ignored, as is any action other than 0, 1 and 2.
        if (!cursor.moveToPosition(position)) {
            return;
        }
        if (action == 0) {
            play(cursor);
        } else if (action == 1) {
            retry(cursor);
        } else if (action == 2) {
            delete(cursor, false);
        }
    }

    /**
     * The adapter moves its cursor to the long-pressed row before it builds this menu.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Cursor cursor = adapter.getCursor();
        switch (item.getItemId()) {
            // Any item id other than these three is passed to the superclass.
            case 1001:
                play(cursor);
                return true;
            case 1002:
                delete(cursor, false);
                return true;
            case 1003:
                delete(cursor, true);
                return true;
        }
        return super.onContextItemSelected(item);
    }

    private void play(Cursor cursor) {
        Intent intent = new Intent(this, Satya_VideoPlayerActivity.class);
        // Column 3 (file_path) is what the player streams and column 2 is the title; isMovie is
        // always true here.
        intent.putExtra("streaming", cursor.getString(3));
        intent.putExtra("movie_name", cursor.getString(2));
        intent.putExtra("cover", cursor.getString(6));
        intent.putExtra("movieAlias", cursor.getString(7));
        intent.putExtra("movie_id", cursor.getString(9));
        intent.putExtra("imdbid", cursor.getString(11));
        intent.putExtra("isMovie", true);
        startActivity(intent);
    }

    /**
     * Rows queued through DownloadManager keep its id as file_path; the URI it recorded is queued
     * again and the row points at the new download. HLS rows can only be downloaded again from
     * the player.
     */
    private void retry(Cursor cursor) {
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // All cursor values are read before loadDownloads at the end, which closes this cursor.
        String title = cursor.getString(2);
        // A row whose file_path is a path gives -1 here. When the query finds no entry with a URI,
        // only the toast is shown and nothing changes.
        long oldId = managerId(cursor.getString(3));
        Cursor old = manager.query(new DownloadManager.Query().setFilterById(oldId));
        String address = old != null && old.moveToFirst()
                ? old.getString(old.getColumnIndex(DownloadManager.COLUMN_URI)) : null;
        if (old != null) {
            old.close();
        }
        if (address == null) {
            Toast.makeText(this, "Open the movie again to download it", Toast.LENGTH_SHORT).show();
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(address));
        request.setTitle(title);
        // The file is saved in the public Downloads folder, named by the row's title.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title);
        // The new download is queued before the old entry is removed. The row, still found by its
        // old id_download from column 1, takes the new id as both id_download and file_path with
        // status 0, so the next load tracks the new download. Example: old id 42 retried as 57
        // gives id_download 57, file_path '57' and status 0.
        long id = manager.enqueue(request);
        manager.remove(oldId);
        ContentValues values = new ContentValues();
        values.put("id_download", id);
        values.put("file_path", id);
        values.put("status", 0);
        getContentResolver().update(MovieContract.DownloadContract.contentUri, values,
                "id_download = ?", new String[]{cursor.getString(1)});
        loadDownloads();
    }

    private void delete(Cursor cursor, boolean withFile) {
        if (withFile) {
            // With the file, column 3 is passed to AndroidUtils.deleteUriFile before the row is
            // removed. The row's id_download is read before loadDownloads closes the cursor.
            AndroidUtils.deleteUriFile(cursor.getString(3), this);
        }
        getContentResolver().delete(MovieContract.DownloadContract.contentUri,
                "id_download = ?", new String[]{cursor.getString(1)});
        loadDownloads();
    }
}
