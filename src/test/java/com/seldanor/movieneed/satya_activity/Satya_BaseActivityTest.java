/*
 * Drives Satya_BaseActivity under Robolectric. Rows are written through the app's content provider
 * and the activity is built over them. The tests then work the navigation drawer, the movie and
 * genre grids, the launch message dialog, back-to-exit, the download-complete receiver and the
 * Cast session listeners. The helpers share the activity in base. shown() idles the main looper
 * before reading the fragment in frag_container, and grid() polls until the adapter reaches the
 * wanted count, because the grids fill after the test's own calls return. Most tests build the
 * activity after inserting rows, so the first screen already has data to show.
 */
package com.seldanor.movieneed.satya_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContentValues;
import android.content.pm.Signature;
import android.database.Cursor;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.seldanor.movieneed.R;
import com.seldanor.movieneed.fragments.GenresFragment;
import com.seldanor.movieneed.fragments.SearchResultsFragment;
import com.seldanor.movieneed.satya_data.MovieContract;
import com.startapp.android.publish.ads.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

/** The movie browser: drawer, movie lists and genres over rows inserted through the provider. */
@RunWith(RobolectricTestRunner.class)
public class Satya_BaseActivityTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private Satya_BaseActivity base;

    /** An installed app is signed; Robolectric's package has no signature until one is given. */
    @Before
    public void sign() {
        // The signatures are set on the package info that the shadow package manager keeps, so
        // later package lookups by the app see one signature.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[]{new Signature("0102")};
    }

    /**
     * Inserts one movie row. mode is the list it belongs to, such as Popular, Trending or a genre
     * alias like g1. The poster path comes from the id, so id 7 gives /7.jpg, which the genres
     * test reads back from the search adapter.
     */
    private void movie(String id, String title, String mode) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("title", title);
        values.put("original_title", title);
        values.put("poster_path", "/" + id + ".jpg");
        values.put("mode", mode);
        resolver.insert(MovieContract.MoviesContract.contentUri, values);
    }

    /**
     * Checks up to 300 times, idling the main looper and sleeping 10 ms between checks, so about 3
     * seconds in all. It then asserts the condition once more, so a timeout fails with the given
     * message instead of passing silently.
     */
    private static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * Idling first lets any pending fragment transaction commit before frag_container is looked
     * up, so the caller sees the screen its last action asked for.
     */
    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return base.getSupportFragmentManager().findFragmentById(R.id.frag_container);
    }

    /**
     * The grid is taken from the visible fragment's view. The wait is for an exact count, so a
     * list showing extra rows fails as surely as one still empty.
     */
    private GridView grid(int id, int count) {
        GridView grid = shown().getView().findViewById(id);
        waitFor(count + " tiles", () -> grid.getAdapter().getCount() == count);
        return grid;
    }

    /**
     * The drawer is opened without animation and the menu item is fired as if tapped, so the
     * activity's own item handler does the switching.
     */
    private void select(int itemId) {
        DrawerLayout drawer = base.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        NavigationView nav = base.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
    }

    @Test
    public void finishedApkDownloadOpensInstaller() throws Exception {
        base = Robolectric.buildActivity(Satya_BaseActivity.class).setup().get();
        // The file is created under external storage's Download folder, where the downloaded apk
        // is expected to be found.
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/update.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        DownloadManager manager = (DownloadManager) base.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://127.0.0.1/update.apk"))
                .setDestinationUri(Uri.fromFile(apk));
        // Robolectric's download manager reports whatever status the shadow request holds, so
        // marking it successful makes this queued download look finished.
        long id = manager.enqueue(request);
        ((ShadowDownloadManager.ShadowRequest) Shadow.extract(request)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast carries the id that enqueue returned, as the system does when a download
        // completes.
        base.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent installer = shadowOf(base).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The data is a URI of the app's provider authority, not a plain file URI, and its type is
        // the package archive type.
        assertEquals("com.seldanor.movieneed.provider", installer.getData().getAuthority());
    }

    @Test
    public void startShowsPopularRowsAndBannerFallback() {
        movie("1", "Alpha", "Popular");
        movie("2", "Beta", "Popular");
        movie("3", "Gamma", "Trending");
        base = Robolectric.buildActivity(Satya_BaseActivity.class).setup().get();
        // Two tiles, because only the rows whose mode is Popular are listed; Gamma is Trending and
        // is left out.
        GridView grid = grid(R.id.gridview_movies, 2);
        // The list fragment gets its mode as the EXTRA_TEXT argument.
        assertEquals("Popular", shown().getArguments().getString(Intent.EXTRA_TEXT));
        // Column 7 of the movie projection (original_title) is the tile's label.
        TextView label = grid.getAdapter().getView(1, null, grid).findViewById(R.id.vote_text);
        // Position 1 is the second inserted Popular row, Beta.
        assertEquals("Beta", label.getText().toString());
        // AdMob fails, then Facebook, then StartApp's banner is added.
        android.view.ViewGroup ads = base.findViewById(R.id.adView);
        assertTrue(ads.getChildAt(ads.getChildCount() - 1) instanceof Banner);
    }

    @Test
    public void drawerSwitchesListsAndOpensScreens() {
        ContentValues show = new ContentValues();
        show.put("id", "5");
        show.put("mode", "TvShow");
        show.put("name", "Show");
        show.put("original_language", "en");
        resolver.insert(MovieContract.TvContract.contentUri, show);
        movie("6", "Kept", "Movies");
        ContentValues favoured = new ContentValues();
        favoured.put("favoured", 1);
        // Updating with no selection marks every movie row favoured, which here is only Kept, so
        // Kept also appears under Bookmarks.
        resolver.update(MovieContract.MoviesContract.contentUri, favoured, null, null);
        base = Robolectric.buildActivity(Satya_BaseActivity.class).setup().get();
        // The three arrays line up by index: the drawer item, the mode used as both the fragment
        // tag and argument, and how many tiles that mode shows from the rows inserted above.
        int[] ids = {R.id.mov_popular, R.id.mov_top_rated, R.id.mov_bookmarks, R.id.movies_menu,
                R.id.tvshow_menu, R.id.cartoon, R.id.mov_now_playing};
        String[] modes = {"Trending", "Last Update", "Bookmarks", "Movies", "TvShow", "Cartoon", "Popular"};
        // Bookmarks and Movies each show Kept, TvShow shows the one TV row, and Trending, Last
        // Update, Cartoon and Popular match nothing.
        int[] tiles = {0, 0, 1, 1, 1, 0, 0};
        for (int i = 0; i < ids.length; i++) {
            select(ids[i]);
            Fragment list = shown();
            assertTrue(list instanceof SearchResultsFragment);
            assertEquals(modes[i], list.getTag());
            assertEquals(modes[i], list.getArguments().getString(Intent.EXTRA_TEXT));
            GridView grid = grid(R.id.gridview_movies, tiles[i]);
            if (tiles[i] > 0) {
                TextView label = grid.getAdapter().getView(0, null, grid).findViewById(R.id.vote_text);
                // The single TV row is labelled Show; every other non-empty list holds only Kept.
                assertEquals(modes[i].equals("TvShow") ? "Show" : "Kept", label.getText().toString());
            }
        }
        select(R.id.genre_menu);
        assertTrue(shown() instanceof GenresFragment);
        select(R.id.about);
        // About and Downloads start their own activities instead of swapping the fragment.
        assertEquals(Satya_AboutActivity.class.getName(), shadowOf(base).getNextStartedActivity().getComponent().getClassName());
        select(R.id.download_menu);
        assertEquals(Satya_DownloadActivity.class.getName(), shadowOf(base).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void genresGridTapAndSearchOpenTheirLists() {
        base = Robolectric.buildActivity(Satya_BaseActivity.class).setup().get();
        select(R.id.genre_menu);
        shown();
        // The genres screen clears its rows and fetches; the hidden API address makes the fetch
        // fail, so the grid shows what the provider holds.
        ContentValues[] genres = new ContentValues[2];
        for (int i = 0; i < 2; i++) {
            genres[i] = new ContentValues();
            genres[i].put("alias", "g" + i);
            genres[i].put("name", "Genre " + i);
            genres[i].put("movie_id", "none");
            genres[i].put("id_genres", String.valueOf(i));
        }
        resolver.bulkInsert(MovieContract.GenresContract.contentUri, genres);
        // Space Horror belongs to g1 and Other to g0. Tapping the second genre tile therefore
        // lists one film, and the search for horr also matches only Space Horror.
        movie("7", "Space Horror", "g1");
        movie("8", "Other", "g0");
        GridView tiles = grid(R.id.gridview_genres, 2);
        // Position 1 is the Genre 1 tile. The list opened for it is tagged Search Movies, receives
        // the alias g1 as cat, and uses the genre name as its toolbar title.
        tiles.performItemClick(tiles.getAdapter().getView(1, null, tiles), 1, 0);
        Fragment list = shown();
        assertEquals("Search Movies", list.getTag());
        assertEquals("g1", list.getArguments().getString("cat"));
        assertEquals("Genre 1", ((Toolbar) list.getView().findViewById(R.id.toolbar)).getTitle());
        // The adapter reads a search tile's poster from column 14.
        assertEquals("/7.jpg", ((Cursor) grid(R.id.gridview_movies, 1).getAdapter().getItem(0)).getString(14));

        // Reopening genres gives a fresh toolbar whose search action view is then used.
        select(R.id.genre_menu);
        Toolbar toolbar = shown().getView().findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Passing true submits the query, so the search listener opens a result list with horr as
        // its keyword argument.
        search.setQuery("horr", true);
        list = shown();
        assertTrue(list instanceof SearchResultsFragment);
        assertEquals("horr", list.getArguments().getString("keyword"));
        grid(R.id.gridview_movies, 1);
    }

    @Test
    public void launchMessageDialogOpensItsLink() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Satya_BaseActivity.class)
                .putExtra("type", "OK").putExtra("mes", "New version").putExtra("link", "http://127.0.0.1/app");
        base = Robolectric.buildActivity(Satya_BaseActivity.class, intent).setup().get();
        // The dialog is built from the type and mes extras; its positive button is expected to
        // open the link extra in a view intent.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("New version", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent view = shadowOf(base).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/app", view.getDataString());
    }

    @Test
    public void backAsksOnceThenExits() {
        base = Robolectric.buildActivity(Satya_BaseActivity.class).setup().get();
        // The first press only shows the toast and leaves the activity running; the second,
        // straight after, finishes it.
        base.onBackPressed();
        assertFalse(base.isFinishing());
        assertEquals("Press Back again to Exit.", ShadowToast.getTextOfLatestToast());
        base.onBackPressed();
        assertTrue(base.isFinishing());
    }

    /** A finished download of the named file in Download/. */
    private long download(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Download/" + name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://127.0.0.1/" + name))
                .setDestinationUri(Uri.fromFile(file));
        // Marking the shadow request successful lets the receiver treat the download as done once
        // it hears of it.
        long id = manager.enqueue(request);
        ((ShadowDownloadManager.ShadowRequest) Shadow.extract(request)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        return id;
    }

    /**
     * Sends the completion broadcast app-wide and idles, so any registered receiver runs before
     * the caller checks which activities were started.
     */
    private void finished(long id) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyTheFinishedApkOpensTheInstallerAndOnlyWhileOpen() throws Exception {
        // FileProvider keeps the storage folders it first read; each test has new ones.
        org.robolectric.util.ReflectionHelpers.setStaticField(android.support.v4.content.FileProvider.class, "sCache", new java.util.HashMap<>());
        org.robolectric.android.controller.ActivityController<Satya_BaseActivity> controller =
                Robolectric.buildActivity(Satya_BaseActivity.class).setup();
        base = controller.get();
        // Intents started during setup are cleared, so only those caused by the broadcasts below
        // count.
        shadowOf(base).clearNextStartedActivities();
        long apk = download("update.apk");
        // A finished mp4 starts nothing, because the installer is opened only for the apk.
        finished(download("movie.mp4"));
        assertTrue(shadowOf(base).getNextStartedActivity() == null);
        // After destroy the activity no longer hears the broadcast, so the apk finishing now
        // starts nothing either.
        controller.pause().stop().destroy();
        finished(apk);
        assertTrue(shadowOf(base).getNextStartedActivity() == null);
    }

    @Test
    public void launchMessageWithoutLinkOrText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Satya_BaseActivity.class)
                .putExtra("type", "OK").putExtra("mes", "Welcome");
        // With no link extra, pressing the positive button starts no activity.
        base = Robolectric.buildActivity(Satya_BaseActivity.class, intent).setup().get();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Welcome", dialog.getContentView().getText().toString());
        shadowOf(base).clearNextStartedActivities();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(shadowOf(base).getNextStartedActivity() == null);

        // With a link but no mes, the dialog still appears and its button opens the link.
        intent = new Intent(RuntimeEnvironment.getApplication(), Satya_BaseActivity.class)
                .putExtra("type", "OK").putExtra("link", "http://127.0.0.1/app");
        base = Robolectric.buildActivity(Satya_BaseActivity.class, intent).setup().get();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("http://127.0.0.1/app", shadowOf(base).getNextStartedActivity().getDataString());
    }

    @Test
    public void backExitsOnlyOnASecondPressSoonAfterAndNotWhenItClosesTheDrawer() {
        base = Robolectric.buildActivity(Satya_BaseActivity.class).setup().get();
        base.onBackPressed();
        // Waiting 3 seconds lets the first press lapse, so the next press only warns again and
        // doesn't exit.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        base.onBackPressed();
        assertFalse(base.isFinishing());
        DrawerLayout drawer = base.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back closes the drawer and doesn't finish.
        base.onBackPressed();
        assertFalse(base.isFinishing());
        drawer.closeDrawer(GravityCompat.START, false);
        // Once the drawer is closed, this press comes soon after an earlier warning press, so it
        // exits.
        base.onBackPressed();
        assertTrue(base.isFinishing());
    }

    @Test
    public void castListenersAreAddedOnResumeAndRemovedOnPause() {
        android.content.pm.PackageInfo gms = new android.content.pm.PackageInfo();
        gms.packageName = "com.google.android.gms";
        // Registers a package under the Play services name before the activity is built, so the
        // Cast context can be obtained in this test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        org.robolectric.android.controller.ActivityController<Satya_BaseActivity> controller =
                Robolectric.buildActivity(Satya_BaseActivity.class).setup();
        // Two pause and resume rounds. The single listener expected below shows that each pause
        // removes what the previous resume added.
        controller.pause().resume().pause().resume();
        // The session manager's listener list is read by reflection and then checked again after
        // the final pause.
        java.util.List<?> listeners = org.robolectric.util.ReflectionHelpers.getField(
                com.google.android.gms.cast.framework.CastContext.getSharedInstance(controller.get()).getSessionManager(), "listeners");
        assertEquals(1, listeners.size());
        controller.pause();
        assertEquals(0, listeners.size());
    }
}
