/*
 * Robolectric tests of how the splash routes after its config task and permission checks.
 * AsyncTask work goes to a paused executor, so the task only runs when launch calls runAll, and
 * then the main looper delivers its result. The static AdConfig fields are cleared before each
 * test because they outlive a single test. The cases cover no config, a config whose check value
 * is "true", no network, and granted or denied storage permission.
 */
package com.seldanor.movieneed.daityaghne_logic;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.seldanor.movieneed.VideoPlay.Playme_Activities.Playme_SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class Daityaghne_SplashTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds every submitted task until runAll, so the tests control when the background work
     * happens.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private ConfigServer server;

    @Before
    public void setUp() {
        // Sends AsyncTask work to the paused executor in place of the default thread pool.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Static fields keep values across tests, so a config URL set by one test must not reach
        // the next.
        AdConfig.configUrl = null;
        AdConfig.urlCheck = null;
    }

    @After
    public void tearDown() {
        // Only the config test starts a server; in the others it stays null.
        if (server != null) server.stop();
        // Drops any task still queued so nothing runs after the test ends.
        background.shutdownNow();
    }

    /** Builds the splash and runs its config task to the end. */
    private Daityaghne_Splash launch() {
        Daityaghne_Splash splash = Robolectric.buildActivity(Daityaghne_Splash.class).setup().get();
        // runAll does the background part; idling then runs the results it posted back to the main
        // thread.
        background.runAll();
        shadowOf(getMainLooper()).idle();
        return splash;
    }

    private String opened(Daityaghne_Splash splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Null when the splash started nothing.
        return next == null ? null : next.getComponent().getClassName();
    }

    private void grantStorage() {
        // Granted up front so the splash skips its permission request and goes straight to
        // routing.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void withoutConfigOpensPlaymeSplash() {
        grantStorage();
        // setUp left the config URL null, so the splash has no config to fetch.
        Daityaghne_Splash splash = launch();
        assertEquals(Playme_SplashActivity.class.getName(), opened(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void configSayingTrueOpensFirstActivity() throws Exception {
        String[] keys = {"ShubhLabhApp_Version", "ShubhLabhUrl_Check", "ShubhLabhPub_Name", "ShubhLabhUpdate_link",
                "ShubhLabhAdmobAppid", "ShubhLabhAdmob_banner", "ShubhLabhAdmob_full", "ShubhLabhAdmob_reward",
                "ShubhLabhFacebook_Appid", "ShubhLabhFacebook_banner", "ShubhLabhFacebook_full", "ShubhLabhFacebook_Native",
                "ShubhLabhStartApp_Developer", "ShubhLabhStartApp_Appid", "ShubhLabhProject_Number", "ShubhLabhOs_Id",
                "ShubhLabhCotaVersion", "ShubhLabhCotaKey"};
        StringBuilder json = new StringBuilder("{");
        // Each key gets the value "true" if it ends in "Check" and "x-" plus its name otherwise,
        // e.g. "K":"x-K",; every entry ends in a comma, so a closing "end":0 entry keeps the JSON
        // valid.
        for (String key : keys) json.append('"').append(key).append("\":\"").append(key.endsWith("Check") ? "true" : "x-" + key).append("\",");
        File config = File.createTempFile("config", ".json");
        config.deleteOnExit();
        Files.write(config.toPath(), json.append("\"end\":0}").toString().getBytes("UTF-8"));
        server = new ConfigServer(config);
        // Points the splash at the local server serving the file written above.
        AdConfig.configUrl = server.url();
        grantStorage();

        Daityaghne_Splash splash = launch();
        assertEquals(Daityaghne_FirstActivity.class.getName(), opened(splash));
        // Values from the JSON are copied into the static AdConfig fields.
        assertEquals("x-ShubhLabhAdmob_banner", AdConfig.admobBanner);
        assertEquals("x-ShubhLabhCotaKey", AdConfig.cotaKey);
    }

    @Test
    public void offlineDialogOkClosesTheApp() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the splash treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Daityaghne_Splash splash = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // While the dialog shows, no activity has been started.
        assertNull(opened(splash));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs what the OK click posted, which finishes the splash.
        shadowOf(getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    /** Answers the splash's pending permission request (an intent it started) as the system does. */
    private void answerPermissionRequest(Daityaghne_Splash splash, int result) {
        // Robolectric records a permission request as a started intent with this action, and
        // receiveResult hands the answer back to the activity.
        Intent request = shadowOf(splash).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result});
        shadowOf(splash).receiveResult(request, Activity.RESULT_OK, answer);
    }

    @Test
    public void permissionResultRoutesGrantedOrDenied() {
        // Storage is not granted in this test, so the splash asks for it with request code 201.
        Daityaghne_Splash splash = launch();
        assertEquals(201, shadowOf(splash).getLastRequestedPermission().requestCode);
        answerPermissionRequest(splash, PackageManager.PERMISSION_GRANTED);
        assertEquals(Playme_SplashActivity.class.getName(), opened(splash));
        assertTrue(splash.isFinishing());

        // A second splash instance, this time answered with a denial.
        splash = launch();
        answerPermissionRequest(splash, PackageManager.PERMISSION_DENIED);
        assertEquals("Permission not granted...", ShadowToast.getTextOfLatestToast());
        // A denial shows a toast but still routes to the player splash and finishes.
        assertEquals(Playme_SplashActivity.class.getName(), opened(splash));
        assertTrue(splash.isFinishing());
    }
}
