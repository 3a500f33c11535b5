/*
 * Exercises Satya_VideoPlayerActivity under Robolectric on a 960 by 960 dp screen. start()
 * launches it with stream extras, and the tests then read its static player, views and subtitle
 * fragments. Loopback servers stand behind the network paths: NanoHTTPD serves HLS playlists and
 * segments, an OpenSubtitlesServer answers subtitle searches from a folder tree, and the
 * activity's own subtitle and Wi-Fi page servers are fetched over HTTP. Subtitle state is checked
 * through subtitle.srt in the files dir, the alias1 shared preferences and the subtitleoffline
 * table; download state through the provider's status column. tearDown destroys the activity and
 * stops every server.
 */
package com.seldanor.movieneed.satya_activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.seldanor.movieneed.R;
import com.seldanor.movieneed.fragments.SubtitleOfflineFragment;
import com.seldanor.movieneed.fragments.SubtitleOnlineFragment;
import com.seldanor.movieneed.satya_data.DatabaseHelper;
import com.seldanor.movieneed.satya_data.MovieContract;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import fi.iki.elonen.NanoHTTPD;
import standin.OpenSubtitlesServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h960dp")
public class Satya_VideoPlayerActivityTest {
    /**
     * Two cues, from 5 to 6 s and from 10 to 12 s; the delay tests check these times after
     * shifting.
     */
    static final String SRT = "1\n00:00:05,000 --> 00:00:06,000\nHello\n\n2\n00:00:10,000 --> 00:00:12,000\nWorld\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Every server a test starts is added here so tearDown stops it.
     */
    private final List<NanoHTTPD> servers = new ArrayList<>();
    private ActivityController<Satya_VideoPlayerActivity> controller;
    private Satya_VideoPlayerActivity activity;
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Null when a test never started the activity or already destroyed it and cleared the
        // field.
        if (controller != null)
            controller.pause().stop().destroy();
        for (NanoHTTPD server : servers)
            server.stop();
        // subtitleServer is static, so it outlives the activity unless stopped here.
        if (Satya_VideoPlayerActivity.subtitleServer != null)
            Satya_VideoPlayerActivity.subtitleServer.stop();
    }

    /**
     * movieAlias alias1 names the shared preferences the tests read, and movie_id m1 with episode
     * e1 make the download id m1e1. headerStreaming is the literal string null.
     */
    private void start(String url, String castUrl) {
        Intent intent = new Intent(app, Satya_VideoPlayerActivity.class)
                .putExtra("streaming", url).putExtra("streaming_cast", castUrl).putExtra("movieAlias", "alias1")
                .putExtra("movie_name", "Film").putExtra(Satya_VideoPlayerActivity.videoTitleKey, "Episode")
                .putExtra("movie_id", "m1").putExtra("episode", "e1").putExtra("imdbid", "1234567")
                .putExtra("isMovie", true).putExtra("headerStreaming", "null").putExtra("cover", "http://127.0.0.1/c.jpg");
        controller = Robolectric.buildActivity(Satya_VideoPlayerActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    /**
     * Runs pending main-looper work, lays the window out at 960 by 960 px so recycler rows get
     * bound, then idles again for work posted during layout.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 960, 960);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the condition every 20 ms, idling in between, for up to 15 s; past that it fails with
     * "timed out".
     */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void clickRow(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private void selectTab(int index) {
        ((TabLayout) activity.findViewById(R.id.tablayout)).getTabAt(index).select();
        idle();
    }

    private static void write(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /**
     * The \A delimiter reads the whole body as one token. An empty body would make next() throw,
     * and a refused connection throws IOException, which the Wi-Fi test relies on.
     */
    private static String fetch(String url) throws IOException {
        try (Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** Serves the files of dir on loopback; a request waits for gate first. */
    private String serve(final File dir, final CountDownLatch gate) throws IOException {
        // Port 0 lets the system pick a free port, which is read back with getListeningPort.
        NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                try {
                    // The result of await is ignored, so after 15 s the request is served even if
                    // the gate never opened.
                    gate.await(15, TimeUnit.SECONDS);
                    // The request path is resolved under dir, so /hls/index.m3u8 reads
                    // dir/hls/index.m3u8. A missing file lands in the catch and gets a 404.
                    byte[] data = Files.readAllBytes(new File(dir, session.getUri()).toPath());
                    return newFixedLengthResponse(Response.Status.OK, "application/octet-stream", new ByteArrayInputStream(data), data.length);
                } catch (Exception e) {
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "none");
                }
            }
        };
        // The second argument makes the server threads daemons.
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        servers.add(server);
        return "http://127.0.0.1:" + server.getListeningPort();
    }

    /** Offline rows: two English and one French for this movie, one German for another. */
    private void insertOffline() throws IOException {
        String[][] rows = {{"English", "en.one", "5", "en1.srt"}, {"French", "fr.one", "4", "fr1.srt"},
                {"English", "en.two", "3", "en2.srt"}, {"German", "de.one", "2", "de1.srt"}};
        DatabaseHelper database = new DatabaseHelper(app);
        for (int i = 0; i < rows.length; i++) {
            ContentValues values = new ContentValues();
            values.put("language", rows[i][0]);
            values.put("subtitlename", rows[i][1]);
            values.put("rating", rows[i][2]);
            values.put("subtitleid", "id" + i);
            // Row 3, the German one, gets another alias, so the alias1 screen shows only English
            // and French.
            values.put("alias", i == 3 ? "other" : "alias1");
            values.put("filename", rows[i][3]);
            values.put("idsubfile", String.valueOf(i));
            database.getWritableDatabase().insert("subtitleoffline", null, values);
            // Each row's filename holds the same SRT in the app's files dir.
            write(new File(app.getFilesDir(), rows[i][3]), SRT.getBytes("UTF-8"));
        }
        database.close();
    }

    /** Opens the panel and picks the first English offline subtitle. */
    private void pickOffline() {
        // Row 0 is the English group. Opening it puts its first subtitle, en.one, at row 1, which
        // the second click picks.
        click(R.id.btn_subtitles);
        clickRow(SubtitleOfflineFragment.recyclerView, 0);
        clickRow(SubtitleOfflineFragment.recyclerView, 1);
    }

    private String activeSubtitle() throws IOException {
        return new String(Files.readAllBytes(activity.getFileStreamPath("subtitle.srt").toPath()), "UTF-8");
    }

    @Test
    public void opensStreamWithTheSourceOfItsType() {
        start("http://127.0.0.1:1/movie/index.m3u8", "http://127.0.0.1:1/movie.mp4");
        // An m3u8 address gets an HLS source.
        assertTrue(Satya_VideoPlayerActivity.player.getMediaSource() instanceof HlsMediaSource);
        assertEquals("Film", ((TextView) activity.findViewById(R.id.title_video)).getText().toString());
        controller.pause().stop().destroy();

        // An mp4 address with no cast address gets an extractor source; this launch shows a
        // different title and shows the chrome button.
        start("http://127.0.0.1:1/movie.mp4", null);
        assertTrue(Satya_VideoPlayerActivity.player.getMediaSource() instanceof ExtractorMediaSource);
        assertEquals("Episode", ((TextView) activity.findViewById(R.id.title_video)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_chrome).getVisibility());
    }

    @Test
    public void offlineSubtitlesAreGroupedByLanguageAndApplied() throws Exception {
        insertOffline();
        start("http://127.0.0.1:1/movie.mp4", "http://127.0.0.1:1/movie.mp4");
        click(R.id.btn_subtitles);
        RecyclerView list = SubtitleOfflineFragment.recyclerView;
        // Two groups, English with two rows and French with one; the German row belongs to another
        // alias.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("English", row(list, 0, R.id.txtlanguage));
        assertEquals("French", row(list, 1, R.id.txtlanguage));
        clickRow(list, 0);
        // Opening English inserts its two subtitles under it at rows 1 and 2, pushing French to
        // row 3, so the count becomes 4.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("en.two", row(list, 2, R.id.languagetype));
        clickRow(list, 2);

        // The active file is the picked SRT plus one trailing newline.
        assertEquals(SRT + "\n", activeSubtitle());
        // The player now merges the video with a single-sample subtitle source at index 1.
        MergingMediaSource source = (MergingMediaSource) Satya_VideoPlayerActivity.player.getMediaSource();
        assertTrue(source.sources[1] instanceof SingleSampleMediaSource);
        assertEquals("En", ((TextView) activity.findViewById(R.id.btn_subtitles)).getText().toString());
        // The picked file is saved under the movie's alias, as the restore test expects.
        assertEquals("en2.srt", activity.getSharedPreferences("alias1", 0).getString("filename", ""));
    }

    @Test
    public void onlineSearchListsByLanguageAndPickStoresTheSubtitle() throws Exception {
        // The folders are imdb id, then language, then file. The 7654321 tree belongs to another
        // film and must not be listed.
        write(new File(tmp.getRoot(), "1234567/English/movie.en.srt"), SRT.getBytes("UTF-8"));
        write(new File(tmp.getRoot(), "1234567/Arabic/movie.ar.srt"), SRT.getBytes("UTF-8"));
        write(new File(tmp.getRoot(), "7654321/Dutch/other.srt"), SRT.getBytes("UTF-8"));
        OpenSubtitlesServer server = new OpenSubtitlesServer(tmp.getRoot());
        servers.add(server);
        // The first search goes to port 1 and must end with the empty view.
        Satya_VideoPlayerActivity.openSubtitlesUrl = "http://127.0.0.1:1/xml-rpc";
        start("http://127.0.0.1:1/movie.mp4", "http://127.0.0.1:1/movie.mp4");
        click(R.id.btn_subtitles);
        selectTab(1);
        waitFor(() -> SubtitleOnlineFragment.emptyView.getVisibility() == View.VISIBLE);
        // Leaving the tab and selecting it again searches once more, now against the server's
        // address.
        selectTab(0);
        Satya_VideoPlayerActivity.openSubtitlesUrl = server.url();
        selectTab(1);
        final RecyclerView list = SubtitleOnlineFragment.onlineList;
        // The groups are sorted by name: Arabic comes before English.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Arabic", row(list, 0, R.id.txtlanguage));
        assertEquals("English", row(list, 1, R.id.txtlanguage));
        assertEquals(View.INVISIBLE, SubtitleOnlineFragment.loadingView.getVisibility());
        // Opening English at row 1 lists its file, movie.en, at row 2.
        clickRow(list, 1);
        assertEquals("movie.en", row(list, 2, R.id.languagetype));
        clickRow(list, 2);
        waitFor(() -> activity.getFileStreamPath("subtitle.srt").exists());

        assertEquals(SRT + "\n", activeSubtitle());
        // An online pick is also stored as an offline row for alias1, so the offline list then
        // holds one group.
        try (Cursor cursor = new DatabaseHelper(app).query("SELECT language, alias FROM subtitleoffline")) {
            assertTrue(cursor.moveToFirst());
            assertEquals("English", cursor.getString(0));
            assertEquals("alias1", cursor.getString(1));
        }
        assertEquals(1, SubtitleOfflineFragment.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void pastedSrtIsStoredOnlyWhenACueMatches() throws Exception {
        start("http://127.0.0.1:1/movie.mp4", "http://127.0.0.1:1/movie.mp4");
        click(R.id.btn_subtitles);
        selectTab(2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlv_external_tab).getVisibility());
        EditText text = activity.findViewById(R.id.tv_detailsub);
        // Text without any cue is refused with a toast, and the paste tab stays open.
        text.setText("just some words");
        click(R.id.btn_add_external);
        assertEquals("Wrong format", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlv_external_tab).getVisibility());

        // CRLF line endings are accepted. The stored file equals the SRT trimmed, under a filename
        // saved in alias1's preferences, and is listed as the group Mine.
        text.setText(SRT.replace("\n", "\r\n"));
        click(R.id.btn_add_external);
        assertEquals(View.GONE, activity.findViewById(R.id.rlv_external_tab).getVisibility());
        String file = activity.getSharedPreferences("alias1", 0).getString("filename", "");
        assertEquals(SRT.trim(), new String(Files.readAllBytes(activity.getFileStreamPath(file).toPath()), "UTF-8"));
        RecyclerView list = SubtitleOfflineFragment.recyclerView;
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Mine", row(list, 0, R.id.txtlanguage));
    }

    @Test
    public void delayShiftsEveryCueFromTheOriginalTimes() throws Exception {
        insertOffline();
        start("http://127.0.0.1:1/movie.mp4", "http://127.0.0.1:1/movie.mp4");
        pickOffline();
        click(R.id.btn_subtitles);
        // Each plus press moves the cues 500 ms earlier. After two presses, 5,000 becomes 4,000
        // and 10,000 becomes 9,000.
        click(R.id.btn_plus);
        click(R.id.btn_plus);
        click(R.id.btnclose);
        assertTrue(activeSubtitle().contains("00:00:04,000 --> 00:00:05,000\nHello\n\n2\n00:00:09,000 --> 00:00:11,000"));
        click(R.id.btn_minius);
        click(R.id.btn_minius);
        click(R.id.btn_minius);
        click(R.id.btnclose);
        // Three minus presses after the two plus presses leave a net +500 ms, so the first cue
        // runs from 5,500 to 6,500.
        assertTrue(activeSubtitle().contains("00:00:05,500 --> 00:00:06,500"));
    }

    @Test
    public void sizeFontAndBackgroundStyleTheSubtitle() {
        start("http://127.0.0.1:1/movie.mp4", "http://127.0.0.1:1/movie.mp4");
        TextView subtitles = Satya_VideoPlayerActivity.playerView.getSubtitleView();
        click(R.id.rbn_huge);
        // The huge size gives 70 px text.
        assertEquals(70f, subtitles.getTextSize(), 0.1f);
        click(R.id.rdb_bold);
        assertEquals(Typeface.DEFAULT_BOLD, subtitles.getTypeface());
        // The third style sets a non-null typeface that differs from the bold one.
        click(R.id.rbn_blesd);
        assertNotNull(subtitles.getTypeface());
        assertFalse(subtitles.getTypeface().equals(Typeface.DEFAULT_BOLD));
        click(R.id.ckb_background);
        // Checking the background box makes the subtitle background transparent.
        assertEquals(Color.TRANSPARENT, ((android.graphics.drawable.ColorDrawable) subtitles.getBackground()).getColor());
    }

    /** Serves site, opens its hls/index.m3u8 and presses download. */
    private void downloadHls(File site, CountDownLatch gate) throws Exception {
        String base = serve(site, gate);
        // The Download folder under external storage must exist, because the raw and remuxed files
        // are checked there.
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
        // Without this permission the download button queues nothing, as the plain download test
        // shows.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start(base + "/hls/index.m3u8", base + "/hls/index.m3u8");
        click(R.id.btn_download);
    }

    @Test
    public void hlsDownloadDecryptsSegmentsAndRemuxesToMp4() throws Exception {
        // Segments 5 to 7 of ffmpeg's plain playlist, encrypted here: 5 with key A and the IV in its
        // tag, 6 and 7 with key B, whose tag has no IV, so each uses its media sequence number.
        File hls = tmp.newFolder("site", "hls");
        // ffmpeg must be on the PATH. It makes 1.2 s at 0.4 s per segment, so three segments
        // numbered 5 to 7, and -g 1 makes every frame a keyframe so each segment can start
        // cleanly.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=32x32:rate=5",
                "-t", "1.2", "-c:v", "mpeg2video", "-g", "1", "-f", "hls", "-hls_time", "0.4", "-start_number", "5",
                "-hls_playlist_type", "vod", new File(hls, "made.m3u8").getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        write(new File(hls, "a.key"), "0123456789abcdef".getBytes("UTF-8"));
        write(new File(hls, "b.key"), "fedcba9876543210".getBytes("UTF-8"));
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        List<String> lines = new ArrayList<>();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        int sequence = 5;
        for (String line : Files.readAllLines(new File(hls, "made.m3u8").toPath())) {
            if (line.endsWith(".ts")) {
                // The IV is 16 bytes, big-endian. For segment 5 its last byte matches the tag's
                // IV=0x42; for 6 and 7 it is the media sequence number, which HLS uses when a key
                // tag gives no IV.
                byte[] iv = new byte[16];
                iv[15] = (byte) (sequence == 5 ? 0x42 : sequence);
                String name = sequence == 5 ? "a.key" : "b.key";
                // Only segments 5 and 6 get a key tag. Segment 7 keeps key B from the tag before
                // 6.
                if (sequence < 7)
                    lines.add("#EXT-X-KEY:METHOD=AES-128,URI=\"" + name + "\"" + (sequence == 5 ? ",IV=0x42" : ""));
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Files.readAllBytes(new File(hls, name).toPath()), "AES"),
                        new IvParameterSpec(iv));
                byte[] segment = Files.readAllBytes(new File(hls, line).toPath());
                // plain collects the unencrypted segments in order; the raw download must match it
                // byte for byte.
                plain.write(segment);
                write(new File(hls, line), cipher.doFinal(segment));
                sequence++;
            }
            // Every playlist line is kept, with the key tags inserted just before their segment.
            lines.add(line);
        }
        // Three segments were encrypted, starting from sequence 5.
        assertEquals(8, sequence);
        write(new File(hls, "index.m3u8"), String.join("\n", lines).getBytes("UTF-8"));
        // The gate holds back every request, so the provider row can be seen at status 0 before
        // any segment arrives. Counting down then lets the download go on.
        CountDownLatch gate = new CountDownLatch(1);
        downloadHls(hls.getParentFile(), gate);
        waitFor(() -> status() != null);
        assertEquals("0", status());
        gate.countDown();
        // The download is read before the remux replaces it.
        File download = new File(Environment.getExternalStorageDirectory(), "Download/m1e1.mp4");
        // Waits for the full plain length before comparing, so a partly written file isn't read.
        waitFor(() -> download.length() >= plain.size());
        assertArrayEquals(plain.toByteArray(), Files.readAllBytes(download.toPath()));
        // Status 1 marks a successful remux: m1_e1.mp4 is written and the raw m1e1.mp4 is removed.
        waitFor(() -> "1".equals(status()));
        File out = new File(Environment.getExternalStorageDirectory(), "Download/m1_e1.mp4");
        assertTrue(out.length() > 0);
        assertFalse(download.exists());
    }

    @Test
    public void failedRemuxKeepsTheDownloadAndMarksItFailed() throws Exception {
        File site = tmp.newFolder("site");
        // The segment is plain text, so it downloads but can't be remuxed. Status becomes -1, the
        // raw file stays and no m1_e1.mp4 is made.
        write(new File(site, "hls/seg0.ts"), "not a video".getBytes("UTF-8"));
        write(new File(site, "hls/index.m3u8"), "#EXTM3U\nseg0.ts".getBytes("UTF-8"));
        downloadHls(site, new CountDownLatch(0));
        waitFor(() -> "-1".equals(status()));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Download/m1e1.mp4").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Download/m1_e1.mp4").exists());
    }

    /**
     * Reads the status of the provider row whose id_download is m1e1, or null until that row
     * exists.
     */
    private String status() {
        try (Cursor cursor = app.getContentResolver().query(MovieContract.DownloadContract.getContentUri(),
                null, "id_download = ?", new String[]{"m1e1"}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("status")) : null;
        }
    }

    @Test
    public void plainDownloadGoesToDownloadManagerOnlyWithPermission() throws Exception {
        start("http://127.0.0.1:1/movie.mp4", "http://127.0.0.1:1/movie.mp4");
        android.app.DownloadManager manager = (android.app.DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Without the storage permission, pressing download queues nothing.
        click(R.id.btn_download);
        assertEquals(0, shadowOf(manager).getRequestCount());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission, one request for the stream address is queued, and the provider row
        // records its id with status 0.
        click(R.id.btn_download);
        assertEquals(1, shadowOf(manager).getRequestCount());
        try (Cursor cursor = app.getContentResolver().query(MovieContract.DownloadContract.getContentUri(), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            long id = cursor.getLong(cursor.getColumnIndex("id_download"));
            assertEquals("http://127.0.0.1:1/movie.mp4", shadowOf(shadowOf(manager).getRequest(id)).getUri().toString());
            assertEquals(0, cursor.getInt(cursor.getColumnIndex("status")));
        }
    }

    @Test
    public void castLoadsTheStreamWithAWebVttSubtitle() throws Exception {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
        insertOffline();
        start("http://127.0.0.1:1/movie.mp4", "http://127.0.0.1:1/cast.mp4");
        // Starting a session loads the cast address into the remote player, not the local stream.
        CastContext.getSharedInstance(app).getSessionManager().startSession("s1");
        idle();
        MediaInfo media = CastContext.getSharedInstance(app).getSessionManager().getCurrentCastSession().getRemoteMediaClient().getMediaInfo();
        assertEquals("http://127.0.0.1:1/cast.mp4", media.getContentId());

        // After a subtitle is picked, the loaded media carries a track on port 1234 serving it as
        // WebVTT. A header is added and the commas in the times become dots.
        pickOffline();
        media = CastContext.getSharedInstance(app).getSessionManager().getCurrentCastSession().getRemoteMediaClient().getMediaInfo();
        String track = media.getMediaTracks().get(0).getContentId();
        assertTrue(track.endsWith(":1234/subtitle.vtt"));
        assertTrue(fetch("http://127.0.0.1:1234/subtitle.vtt").startsWith("WEBVTT\n\n1\n00:00:05.000 --> 00:00:06.000\nHello"));
    }

    @Test
    public void wifiShareServesThePageAndStops() throws Exception {
        // A connected Wi-Fi network, with the type name set and Wi-Fi enabled, lets the share
        // button start its page server.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        insertOffline();
        start("http://127.0.0.1:1/movie.mp4", "http://127.0.0.1:1/cast.mp4");
        pickOffline();
        click(R.id.btn_wifi);
        // Port 4321 serves a page whose video source is the cast address and whose track points at
        // the subtitle server on 1234.
        String page = fetch("http://127.0.0.1:4321/");
        assertTrue(page.contains("src=\"http://127.0.0.1:1/cast.mp4\""));
        assertTrue(page.contains("1234/subtitle.vtt"));
        assertTrue(fetch("http://127.0.0.1:1234/subtitle.vtt").startsWith("WEBVTT"));

        // Pressing again stops the page server, so the next fetch must throw IOException.
        click(R.id.btn_wifi);
        try {
            fetch("http://127.0.0.1:4321/");
            fail("still serving");
        } catch (IOException expected) {
        }
    }

    @Test
    public void failedSegmentKeyOrKeyMethodStopsTheSegmentsAfterIt() throws Exception {
        // After seg0.ts: a missing segment, a key that can't be fetched, a method that isn't AES-128.
        String[] rest = {"missing.ts\nseg2.ts", "#EXT-X-KEY:METHOD=AES-128,URI=\"none.key\"\nseg1.ts\n#EXT-X-KEY:METHOD=NONE\nseg2.ts",
                "#EXT-X-KEY:METHOD=SAMPLE-AES,URI=\"none.key\"\nseg1.ts\nseg2.ts"};
        File download = new File(Environment.getExternalStorageDirectory(), "Download/m1e1.mp4");
        // Each playlist gets a fresh folder and server.
        for (String playlist : rest) {
            File site = tmp.newFolder();
            write(new File(site, "hls/seg0.ts"), "first ".getBytes("UTF-8"));
            write(new File(site, "hls/seg1.ts"), "second ".getBytes("UTF-8"));
            write(new File(site, "hls/seg2.ts"), "third".getBytes("UTF-8"));
            write(new File(site, "hls/index.m3u8"), ("#EXTM3U\nseg0.ts\n" + playlist).getBytes("UTF-8"));
            // Removing the previous run's output makes the exists() wait below see this run's
            // file.
            download.delete();
            downloadHls(site, new CountDownLatch(0));
            waitFor(download::exists);
            // The serial executor runs this after the download's segment tasks.
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            assertTrue(done.await(15, TimeUnit.SECONDS));
            idle();
            // Only seg0's bytes, "first ", are in the file: the failure stops the segments after
            // it, and the status stays 0.
            assertEquals(playlist, "first ", new String(Files.readAllBytes(download.toPath()), "UTF-8"));
            assertEquals("0", status());
        }
    }

    @Test
    public void offlineReloadKeepsOneCursorRowPerSubtitle() throws Exception {
        insertOffline();
        start("http://127.0.0.1:1/movie.mp4", "http://127.0.0.1:1/movie.mp4");
        click(R.id.btn_subtitles);
        // Reloading while the panel is already open must not add rows to the static cursor.
        SubtitleOfflineFragment.loadSubtitles();
        Cursor rows = ReflectionHelpers.getStaticField(SubtitleOfflineFragment.class, "cursor");
        // Three rows, one for each alias1 subtitle: two English and one French.
        assertEquals(3, rows.getCount());
    }

    @Test
    public void onlinePickStaysMarkedWhenAGroupAboveOpens() throws Exception {
        write(new File(tmp.getRoot(), "1234567/English/movie.en.srt"), SRT.getBytes("UTF-8"));
        write(new File(tmp.getRoot(), "1234567/Arabic/movie.ar.srt"), SRT.getBytes("UTF-8"));
        OpenSubtitlesServer server = new OpenSubtitlesServer(tmp.getRoot());
        servers.add(server);
        Satya_VideoPlayerActivity.openSubtitlesUrl = server.url();
        // selectedRating is static, so it is cleared to keep an earlier test's pick from marking a
        // row here.
        com.seldanor.movieneed.adapter.LanguageGroupAdapter.selectedRating = null;
        start("http://127.0.0.1:1/movie.mp4", "http://127.0.0.1:1/movie.mp4");
        click(R.id.btn_subtitles);
        selectTab(1);
        final RecyclerView list = SubtitleOnlineFragment.onlineList;
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        clickRow(list, 1);
        clickRow(list, 2);
        waitFor(() -> activity.getFileStreamPath("subtitle.srt").exists());
        // Opening Arabic moves the picked English row from 2 to 3.
        clickRow(list, 0);
        // Notifying rebinds every visible row, so the mark must follow the picked item and not its
        // old position.
        list.getAdapter().notifyDataSetChanged();
        idle();
        assertEquals("movie.en", row(list, 3, R.id.languagetype));
        View picked = list.findViewHolderForAdapterPosition(3).itemView;
        // The moved row keeps the picked background colour.
        assertEquals(Color.parseColor("#665e5e5e"), ((android.graphics.drawable.ColorDrawable) picked.getBackground()).getColor());
    }

    @Test
    public void delayAppliesToAPastedSubtitleBeforeAnyWasLoaded() throws Exception {
        start("http://127.0.0.1:1/movie.mp4", "http://127.0.0.1:1/movie.mp4");
        click(R.id.btn_subtitles);
        selectTab(2);
        ((EditText) activity.findViewById(R.id.tv_detailsub)).setText(SRT.replace("Hello", "Pasted"));
        // A pasted subtitle, with none loaded before; one plus press then moves the first cue from
        // 5,000 to 4,500.
        click(R.id.btn_add_external);
        click(R.id.btn_plus);
        click(R.id.btnclose);
        assertTrue(activeSubtitle().startsWith("1\n00:00:04,500 --> 00:00:05,500\nPasted\n"));
    }

    @Test
    public void castSessionLeavesAStreamWithoutCastUrlPlayingHere() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
        start("http://127.0.0.1:1/movie.mp4", null);
        // This stream has no cast address, so a starting session must not take playback away from
        // the local player.
        CastContext.getSharedInstance(app).getSessionManager().startSession("s1");
        idle();
        // Local playback stays set to play, and still is after two pause and resume rounds.
        assertTrue(Satya_VideoPlayerActivity.player.getPlayWhenReady());
        controller.pause().resume();
        controller.pause().resume();
        idle();
        assertTrue(Satya_VideoPlayerActivity.player.getPlayWhenReady());
    }

    @Test
    public void savedSubtitleIsRestoredUnlessTurnedOff() throws Exception {
        insertOffline();
        android.content.SharedPreferences prefs = app.getSharedPreferences("alias1", 0);
        // With displaysub set to none, the subtitle checkbox starts unchecked.
        prefs.edit().putString("displaysub", "none").commit();
        start("http://127.0.0.1:1/movie.mp4", "http://127.0.0.1:1/movie.mp4");
        assertFalse(Satya_VideoPlayerActivity.subtitleCheckBox.isChecked());
        controller.pause().stop().destroy();

        // These saved keys restore en1.srt on the next start: the checkbox is on, the button shows
        // En, the source is merged and the file is copied to subtitle.srt.
        prefs.edit().putString("alias", "alias1").putString("filename", "en1.srt").putString("languagetype", "en.one")
                .putString("languagerating", "5").putString("title", "English").putString("displaysub", "yes").commit();
        start("http://127.0.0.1:1/movie.mp4", "http://127.0.0.1:1/movie.mp4");
        assertTrue(Satya_VideoPlayerActivity.subtitleCheckBox.isChecked());
        assertEquals("En", ((TextView) activity.findViewById(R.id.btn_subtitles)).getText().toString());
        assertTrue(Satya_VideoPlayerActivity.player.getMediaSource() instanceof MergingMediaSource);
        assertEquals(SRT + "\n", activeSubtitle());
    }

    @Test
    public void destroyedScreenNoLongerHearsThePlayer() {
        start("http://127.0.0.1:1/movie.mp4", "http://127.0.0.1:1/movie.mp4");
        com.google.android.exoplayer2.SimpleExoPlayer player = Satya_VideoPlayerActivity.player;
        // The player is kept in a local first, so it can still be driven after the screen is
        // destroyed.
        controller.pause().stop().destroy();
        // Cleared so tearDown doesn't destroy the activity a second time.
        controller = null;
        // Set by hand here; a player change after destroy must leave it as it is.
        Satya_VideoPlayerActivity.progressBar.setVisibility(View.VISIBLE);
        player.setPlayWhenReady(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, Satya_VideoPlayerActivity.progressBar.getVisibility());
    }
}
