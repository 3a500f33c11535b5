/*
 * Tests Satya_DownloadActivity's list of downloads. Some rows are written straight through the
 * provider; others are queued in Robolectric's DownloadManager, and the screen reads their state
 * from the manager. row() forces a measure and layout so view holders exist for the positions
 * checked, and the list shows the newest row first. The tests cover play, delete, delete-with-file
 * from the context menu, retry of failed manager downloads, and titles split on the ::: separator.
 */
package com.seldanor.movieneed.satya_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seldanor.movieneed.R;
import com.seldanor.movieneed.satya_data.MovieContract;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

/** The download list over rows inserted through the provider: play, delete and the context menu. */
@RunWith(RobolectricTestRunner.class)
public class Satya_DownloadActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * As the assertions read it, status 1 is finished, -1 failed and 0 in progress. Titles may
     * hold series and episode joined by :::, which the row splits into two text views.
     */
    private void download(String id, String title, String path, String status) {
        ContentValues values = new ContentValues();
        values.put("id_download", id);
        values.put("title", title);
        values.put("file_path", path);
        values.put("status", status);
        values.put("episode_alias", "alias-" + id);
        resolver.insert(MovieContract.DownloadContract.contentUri, values);
    }

    /**
     * Lays the list out at 1080 by 1920 px so RecyclerView binds holders; before any layout,
     * findViewHolderForAdapterPosition has nothing to return.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listPlaysFinishedFileAndDeletes() throws Exception {
        File film = folder.newFile("film.mp4");
        download("a", "Series:::Episode 1", film.getPath(), "1");
        // Broken's path is not a file; only its failed status matters, which puts a retry button
        // on its row.
        download("b", "Broken", "12", "-1");
        Satya_DownloadActivity screen = Robolectric.buildActivity(Satya_DownloadActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.download_list);
        assertEquals(2, list.getAdapter().getItemCount());

        // Newest first: the failed row offers retry, the finished one play.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.download_retry).getVisibility());
        View finished = row(list, 1);
        assertEquals("Finish", ((TextView) finished.findViewById(R.id.tvCondition)).getText().toString());
        assertEquals("Episode 1", ((TextView) finished.findViewById(R.id.tvCity)).getText().toString());
        finished.findViewById(R.id.download_play).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Satya_VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(film.getPath(), play.getStringExtra("streaming"));
        assertEquals("alias-a", play.getStringExtra("movieAlias"));

        // Position 0 is the failed row, being the newest, so deleting it leaves one row, the
        // finished film.
        row(list, 0).findViewById(R.id.download_del).performClick();
        assertEquals(1, list.getAdapter().getItemCount());

        // The context menu's "Delete with file" removes the row and the file.
        row(list, 0).performLongClick();
        // 1003 is the id of the "Delete with file" item; the long click first makes row 0 the
        // subject of the menu.
        screen.onContextItemSelected(new RoboMenuItem(1003));
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(film.exists());
        try (Cursor rows = resolver.query(MovieContract.DownloadContract.contentUri, null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty).getVisibility());
    }

    /** Queues address as the stream player does and gives the download the state it reached. */
    private long queue(DownloadManager manager, String address, File destination, int status) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(address));
        if (destination != null) {
            request.setDestinationUri(Uri.fromFile(destination));
        }
        long id = manager.enqueue(request);
        ((ShadowDownloadManager.ShadowRequest) Shadow.extract(request)).setStatus(status);
        // The provider row stores the manager id as both id_download and file_path, with status 0,
        // so the screen must ask the manager for the download's real state.
        download(String.valueOf(id), "Movie " + id, String.valueOf(id), "0");
        return id;
    }

    @Test
    public void managerDownloadsTakeTheirStateAndFailedOnesRetry() throws Exception {
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        File film = folder.newFile("done.mp4");
        // Three downloads, in the states finished, failed and running. Only the finished one has a
        // real destination file to play.
        queue(manager, "http://127.0.0.1:1/done.mp4", film, DownloadManager.STATUS_SUCCESSFUL);
        long failed = queue(manager, "http://127.0.0.1:1/lost.mp4", null, DownloadManager.STATUS_FAILED);
        queue(manager, "http://127.0.0.1:1/more.mp4", null, DownloadManager.STATUS_RUNNING);
        Satya_DownloadActivity screen = Robolectric.buildActivity(Satya_DownloadActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.download_list);

        // Newest first: running, failed, finished.
        assertEquals("Downloading", ((TextView) row(list, 0).findViewById(R.id.tvCondition)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.download_retry).getVisibility());
        row(list, 2).findViewById(R.id.download_play).performClick();
        assertEquals(film.getPath(), shadowOf(screen).getNextStartedActivity().getStringExtra("streaming"));

        // Retry queues the failed download's address again and the row follows the new download.
        row(list, 1).findViewById(R.id.download_retry).performClick();
        // Still three requests after retry, so the failed request is not kept beside the new one.
        assertEquals(3, shadowOf(manager).getRequestCount());
        try (Cursor rows = resolver.query(MovieContract.DownloadContract.contentUri, null,
                "title = ?", new String[]{"Movie " + failed}, null)) {
            rows.moveToFirst();
            // The row now holds the new manager id in id_download and file_path with status 0, and
            // that id's request points at the old address.
            long id = rows.getLong(rows.getColumnIndex("id_download"));
            assertEquals("http://127.0.0.1:1/lost.mp4", shadowOf(shadowOf(manager).getRequest(id)).getUri().toString());
            assertEquals(String.valueOf(id), rows.getString(rows.getColumnIndex("file_path")));
            assertEquals("0", rows.getString(rows.getColumnIndex("status")));
        }
    }

    @Test
    public void titleEndingInTheSeparatorShowsItsName() throws Exception {
        // The title ends in the separator, so the episode text is empty and the name shows the
        // part before it.
        download("c", "Series:::", folder.newFile("c.mp4").getPath(), "1");
        Satya_DownloadActivity screen = Robolectric.buildActivity(Satya_DownloadActivity.class).setup().get();
        View row = row(screen.findViewById(R.id.download_list), 0);
        assertEquals("Series", ((TextView) row.findViewById(R.id.episode_name_download)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.tvCity)).getText().toString());
    }
}
