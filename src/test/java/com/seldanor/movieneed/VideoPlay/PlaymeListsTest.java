package com.seldanor.movieneed.VideoPlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldanor.movieneed.R;
import com.seldanor.movieneed.VideoPlay.Playme_Activities.Playme_MainActivity;
import com.seldanor.movieneed.VideoPlay.Playme_Activities.Playme_SplashActivity;
import com.seldanor.movieneed.VideoPlay.Playme_Activities.Playme_VideoPlayerActivity;
import com.seldanor.movieneed.VideoPlay.Playme_Utils.MediaScanner;
import com.seldanor.movieneed.VideoPlay.Playme_Utils.PlaybackHistory;
import com.seldanor.movieneed.VideoPlay.adapter.FolderAdapter;
import com.seldanor.movieneed.VideoPlay.adapter.VideoAdapter;
import com.seldanor.movieneed.VideoPlay.model.VideoItem;
import com.startapp.android.publish.ads.banner.Banner;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.MediaStoreStandIn;

/** The Playme lists over two folders of small videos indexed by the MediaStore stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlaymeListsTest {
    /**
     * One directory for the class, holding the generated clip that every test copies.
     */
    @ClassRule
    public static TemporaryFolder master = new TemporaryFolder();
    /**
     * A fresh tree per test, so deletes in one test never reach another.
     */
    @Rule
    public TemporaryFolder root = new TemporaryFolder();
    private static File video;
    private File clips;
    private File movies;
    /**
     * Set by startMain and used by the helpers that look up views and fragments.
     */
    private Playme_MainActivity main;

    @BeforeClass
    public static void makeVideo() throws Exception {
        video = new File(master.getRoot(), "v.mp4");
        // Needs ffmpeg at /usr/bin/ffmpeg: lavfi's testsrc renders a one-second 64x48 clip at 10
        // frames per second, which the lists show as 0:01 and 64x48. A non-zero exit code fails
        // the whole class.
        Process ffmpeg = new ProcessBuilder("/usr/bin/ffmpeg", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=duration=1:size=64x48:rate=10", video.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        // Padded to 10 KB, so the details show whole sizes.
        try (RandomAccessFile file = new RandomAccessFile(video, "rw")) {
            // 10240 bytes is 10.0 KB, so a folder of two copies reads 20.0 KB and all three copies
            // read 30.0 KB.
            file.setLength(10240);
        }
    }

    /** Clips/c.mp4 and Movies/{a,b}.mp4: MediaStore ids 1, 2, 3. */
    @Before
    public void setUp() throws Exception {
        clips = root.newFolder("Clips");
        movies = root.newFolder("Movies");
        Files.copy(video.toPath(), new File(clips, "c.mp4").toPath());
        Files.copy(video.toPath(), new File(movies, "a.mp4").toPath());
        Files.copy(video.toPath(), new File(movies, "b.mp4").toPath());
        MediaStoreStandIn.register(RuntimeEnvironment.getApplication(), root.getRoot());
    }

    @Test
    public void splashAsksPermissionsAndOpensMainAfterFiveSeconds() {
        Playme_SplashActivity splash = Robolectric.buildActivity(Playme_SplashActivity.class).setup().get();
        // The splash requests its permissions with request code 10. The next started activity is
        // the permission request, and it is taken off so that only the main activity is left to
        // find.
        assertEquals(10, shadowOf(splash).getLastRequestedPermission().requestCode);
        shadowOf(splash).getNextStartedActivity(); // the permission dialog
        // At 4900 ms nothing has started; 200 ms more, 5100 ms in all, passes the five-second
        // delay, and the main activity starts while the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Playme_MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScansShowsHomeAndDrawerSwitchesFragments() {
        startMain();
        // Three videos in two folders. Clips sorts before Movies, so the Movies folder with its
        // two files is at index 1.
        assertEquals(3, Playme_MainActivity.allVideos.size());
        assertEquals(clips.getPath(), Playme_MainActivity.sortedFolders.get(0).getPath());
        assertEquals(2, Playme_MainActivity.sortedFolders.get(1).getCount());
        // Banners: AdMob fails, then Facebook fails, then StartApp's banner is added.
        ViewGroup ads = main.findViewById(R.id.adView);
        assertEquals(3, ads.getChildCount());
        assertTrue(ads.getChildAt(2) instanceof Banner);

        NavigationView nav = main.findViewById(R.id.nav_view);
        int[] ids = {R.id.nav_home, R.id.nav_all_videos, R.id.nav_folders, R.id.nav_history, R.id.nav_five_stars};
        String[] tags = {"home", "videos", "folders", "history"};
        // The drawer menu order is fixed: home, all videos, folders, history, five stars.
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], nav.getMenu().getItem(i).getItemId());
        }
        // Walks back from history to home, so each step leaves another fragment, and the check
        // finds by tag the one it switched to.
        for (int i = tags.length - 1; i >= 0; i--) {
            navigate(ids[i]);
            assertNotNull(tags[i], main.getFragmentManager().findFragmentByTag(tags[i]));
        }
        // The five-stars entry starts no fragment; it opens the app's store page through a market
        // URI.
        navigate(R.id.nav_five_stars);
        assertEquals("market://details?id=com.seldanor.movieneed",
                shadowOf(main).getNextStartedActivity().getData().toString());
    }

    @Test
    public void foldersOpenSelectShowDetailsAndDelete() {
        startMain();
        home(R.id.nav_folders);
        RecyclerView list = main.findViewById(R.id.rv_folders);
        // Row 0 is Clips and row 1 is Movies, whose name shows as the full folder path.
        assertEquals(2, list.getChildCount());
        assertEquals(movies.getPath(), text(list.getChildAt(1), R.id.tv_folder_name));
        assertEquals("Total videos: 2", text(list.getChildAt(1), R.id.tv_total_videos));
        assertEquals("Folders", main.getSupportActionBar().getTitle());

        Fragment folders = main.getFragmentManager().findFragmentByTag("folders");
        // A 1000 ms hold is a long press: it starts selection mode with Movies selected, and the
        // details dialog shows that one folder.
        touch(list, 1, 1000);
        Dialog details = action(folders, R.id.menu_details);
        assertEquals("Movies", text(details, R.id.folder_name));
        assertEquals("2", text(details, R.id.total_videos));
        assertEquals("20.0 KB", text(details, R.id.size));
        // In selection mode a tap toggles a row. Adding Clips makes the details show two selected
        // folders and 30.0 KB for their three videos.
        touch(list, 0, 0);
        details = action(folders, R.id.menu_details);
        assertEquals("2", text(details, R.id.total_selected));
        assertEquals("30.0 KB", text(details, R.id.video_size));
        // Deselecting both rows ends the action mode, which the fragment shows as a null
        // actionMode field.
        touch(list, 0, 0);
        touch(list, 1, 0);
        assertNull(mode(folders));

        // Without a selection a tap opens the folder; back returns to the folder list.
        touch(list, 1, 0);
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.rv_videos)).getChildCount());
        assertEquals("Movies", main.getSupportActionBar().getTitle());
        main.onBackPressed();
        idle();
        assertNull(main.getFragmentManager().findFragmentByTag("open_folder"));
        list = main.findViewById(R.id.rv_folders);

        touch(list, 1, 1000);
        // Delete asks for confirmation. OK removes the Movies folder's files in the background,
        // and await waits until one folder is left.
        click(action(main.getFragmentManager().findFragmentByTag("folders"), R.id.menu_delete), R.id.btn_ok);
        await(() -> Playme_MainActivity.sortedFolders.size() == 1);
        assertFalse(new File(movies, "a.mp4").exists() || new File(movies, "b.mp4").exists());
        assertTrue(new File(clips, "c.mp4").exists());
    }

    @Test
    public void videosPlayHistoryDetailsAndDelete() {
        startMain();
        home(R.id.nav_all_videos);
        RecyclerView list = main.findViewById(R.id.rv_videos);
        assertEquals(3, list.getChildCount());
        assertEquals("a", text(list.getChildAt(1), R.id.tv_title));
        // Rows follow allVideos, which holds c, a, b, so row 1 is a.
        assertEquals("0:01", text(list.getChildAt(1), R.id.tv_duration));
        assertEquals("64x48", text(list.getChildAt(1), R.id.tv_resolution));

        // A tap with nothing selected plays: the player gets the whole list and the tapped index,
        // 1.
        touch(list, 1, 0);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Playme_VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        Bundle info = play.getBundleExtra("video_info");
        assertEquals(1, info.getInt("video_index"));
        assertEquals(new File(movies, "a.mp4").getPath(),
                ((List<VideoItem>) info.getSerializable("video_list")).get(1).getPath());

        // The player records what it plays: c, a, then b.
        for (int i = 0; i < 3; i++) {
            // Added directly, as the player would add them. The history lists the latest first, so
            // b is row 0 and c is row 2.
            PlaybackHistory.add(main, Playme_MainActivity.allVideos.get(i));
        }
        navigate(R.id.nav_history);
        list = main.findViewById(R.id.rv_videos);
        assertEquals("History", main.getSupportActionBar().getTitle());
        assertEquals(3, list.getChildCount());
        assertEquals("b", text(list.getChildAt(0), R.id.tv_title));

        Fragment history = main.getFragmentManager().findFragmentByTag("history");
        // Long-pressing c selects one video, so Play shows; selecting a as well hides Play, which
        // acts on a single video.
        touch(list, 2, 1000);
        assertTrue(mode(history).getMenu().findItem(R.id.menu_play).isVisible());
        Dialog details = action(history, R.id.menu_details);
        assertEquals("c", text(details, R.id.video_title));
        assertEquals("c.mp4", text(details, R.id.video_name));
        assertEquals("video/mp4", text(details, R.id.video_mime));
        assertEquals("64x48", text(details, R.id.video_resolution));
        assertEquals("0:01", text(details, R.id.video_duration));
        touch(list, 1, 0);
        assertFalse(mode(history).getMenu().findItem(R.id.menu_play).isVisible());
        assertEquals("2", text(action(history, R.id.menu_details), R.id.total_selected));
        // Ends selection before switching screens.
        mode(history).finish();

        // Deleting c from All videos removes c's own history entry.
        navigate(R.id.nav_all_videos);
        list = main.findViewById(R.id.rv_videos);
        // c is row 0 in All videos. Deleting it leaves b then a in the history and two rows in the
        // list, while the file itself goes in the background.
        touch(list, 0, 1000);
        click(action(main.getFragmentManager().findFragmentByTag("videos"), R.id.menu_delete), R.id.btn_ok);
        List<VideoItem> left = PlaybackHistory.getHistory(main);
        assertEquals(2, left.size());
        assertEquals("b", left.get(0).getTitle());
        assertEquals("a", left.get(1).getTitle());
        assertEquals(2, list.getAdapter().getItemCount());
        await(() -> !new File(clips, "c.mp4").exists());
    }

    @Test
    public void backOnHomeAsksToRateOnceThenExits() {
        startMain();
        // Back from folders returns to home without finishing the activity.
        navigate(R.id.nav_folders);
        main.onBackPressed();
        idle();
        assertNotNull(main.getFragmentManager().findFragmentByTag("home"));
        assertFalse(main.isFinishing());
        // Back on home shows the rate dialog; OK opens the store page and finishes the activity.
        main.onBackPressed();
        click(ShadowDialog.getLatestDialog(), R.id.btn_ok);
        assertEquals("market://details?id=com.seldanor.movieneed",
                shadowOf(main).getNextStartedActivity().getData().toString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void emptyHistoryAndDeselectingTheLastVideo() {
        startMain();
        home(R.id.nav_history);
        // With nothing played, history has no rows.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rv_videos)).getAdapter().getItemCount());

        navigate(R.id.nav_all_videos);
        RecyclerView list = main.findViewById(R.id.rv_videos);
        Fragment videos = main.getFragmentManager().findFragmentByTag("videos");
        touch(list, 0, 1000);
        // Tapping the only selected row deselects it and ends selection without playing; only the
        // next tap starts the player.
        touch(list, 0, 0);
        assertNull(mode(videos));
        assertNull(shadowOf(main).getNextStartedActivity());
        touch(list, 0, 0);
        assertNotNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void scanEndingInBackgroundOrAfterRotationShowsHome() {
        List<Runnable> background = new ArrayList<>();
        // Async tasks are queued here instead of run, so each test decides when the scan result
        // arrives.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ActivityController<Playme_MainActivity> left = Robolectric.buildActivity(Playme_MainActivity.class).setup();
        // The scan ends after the activity is stopped and its state saved, and home is still
        // added.
        left.pause().stop().saveInstanceState(new Bundle());
        run(background);
        assertNotNull(left.get().getFragmentManager().findFragmentByTag("home"));

        ActivityController<Playme_MainActivity> rotated = Robolectric.buildActivity(Playme_MainActivity.class).setup();
        // recreate replaces the activity before the held scan finishes; get then returns the new
        // instance, which must receive home.
        rotated.recreate();
        run(background);
        assertNotNull(rotated.get().getFragmentManager().findFragmentByTag("home"));
    }

    @Test
    public void deletesEndingAfterLeavingTheListReloadTheLists() {
        startMain();
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        home(R.id.nav_folders);
        // Long-press Movies, delete it, and leave for home before the held delete runs; the reload
        // it triggers still leaves one video.
        touch(main.findViewById(R.id.rv_folders), 1, 1000);
        click(action(main.getFragmentManager().findFragmentByTag("folders"), R.id.menu_delete), R.id.btn_ok);
        navigate(R.id.nav_home);
        run(background);
        assertEquals(1, Playme_MainActivity.allVideos.size());
        assertFalse(new File(movies, "a.mp4").exists());

        home(R.id.nav_all_videos);
        touch(main.findViewById(R.id.rv_videos), 0, 1000);
        // Deleting c, the last video, leaves no folders.
        click(action(main.getFragmentManager().findFragmentByTag("videos"), R.id.menu_delete), R.id.btn_ok);
        navigate(R.id.nav_home);
        run(background);
        assertEquals(0, Playme_MainActivity.sortedFolders.size());
        assertFalse(new File(clips, "c.mp4").exists());
    }

    @Test
    public void removingARowMovesTheSelectionWithTheRows() {
        MediaScanner scanner = new MediaScanner(RuntimeEnvironment.getApplication());
        VideoAdapter videos = new VideoAdapter(RuntimeEnvironment.getApplication(), scanner.getAllVideos());
        // The selection is {1, 2}. Removing row 1 drops its selection and shifts 2 to 1, giving
        // {1}; removing row 0 then shifts that to {0}.
        videos.toggleSelection(1);
        videos.toggleSelection(2);
        videos.removeItem(1);
        videos.removeItem(0);
        assertEquals(Arrays.asList(0), videos.getSelectedPositions());
        FolderAdapter folders = new FolderAdapter(RuntimeEnvironment.getApplication(), scanner.getFolders());
        // For folders, {1} with row 0 removed becomes {0}.
        folders.toggleSelection(1);
        folders.removeItem(0);
        assertEquals(Arrays.asList(0), folders.getSelectedPositions());
    }

    /** Runs the background tasks held back by the test, and what their results start. */
    private static void run(List<Runnable> background) {
        // Idles after each task so the results it posts to the main thread are delivered; tasks
        // queued while idling are run by later passes.
        while (!background.isEmpty()) {
            background.remove(0).run();
            idle();
        }
    }

    private void startMain() {
        main = Robolectric.buildActivity(Playme_MainActivity.class).setup().get();
        // The first scan runs on a background thread; home appears once it ends.
        await(() -> main.getFragmentManager().findFragmentByTag("home") != null);
        idle();
    }

    private void navigate(int id) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened and closed without animation, so no animation is left pending between steps.
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        drawer.closeDrawer(GravityCompat.START, false); // the app's animated close never ends here
        idle();
    }

    private void home(int entry) {
        // Taps the home fragment's entry for a screen, such as nav_folders.
        main.getFragmentManager().findFragmentByTag("home").getView().findViewById(entry).performClick();
        idle();
    }

    /** A tap (hold 0) or a long press on the list's row. */
    private static void touch(RecyclerView list, int row, long holdMillis) {
        View child = list.getChildAt(row);
        float x = child.getX() + child.getWidth() / 2f;
        float y = child.getY() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the main looper's clock by holdMillis lets a 1000 ms hold pass the long-press
        // timeout; 0 keeps it a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static ActionMode mode(Fragment fragment) {
        // Reads the fragment's private actionMode field; null means no selection mode is open.
        return ReflectionHelpers.getField(fragment, "actionMode");
    }

    /** Picks an item of the selection menu; returns the dialog it shows. */
    private static Dialog action(Fragment fragment, int item) {
        mode(fragment).getMenu().performIdentifierAction(item, 0);
        idle();
        // The latest dialog shown, which is the item's own dialog when it opens one.
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        idle();
    }

    private static String text(Object parent, int id) {
        // parent is either a Dialog or a View.
        View view = parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static void idle() {
        // Advances the main looper by 500 ms, running what falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Lets the app's background tasks finish. */
    private static void await(BooleanSupplier done) {
        // Up to 1000 tries with 10 ms of real sleep each, about 10 seconds, draining the main
        // looper each time so results posted from background threads arrive. The test fails if
        // done is still false.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
