package com.seldanor.movieneed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start command (see README): Robolectric hosts the app. It launches the manifest's
 * MAIN/LAUNCHER activity, lets the app's own timers run, follows each activity the app starts,
 * prints the activity in front with the texts it shows, and writes a PNG of the screen.
 * Not part of the test run (surefire excludes it); run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // An installed app is signed; Robolectric's package has no signature until one is given.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("0102")};
        String config = System.getProperty("config");
        if (config != null) {
            com.seldanor.movieneed.daityaghne_logic.AdConfig.configUrl = new standin.ConfigServer(new java.io.File(config)).url();
        }
        String videos = System.getProperty("videos");
        if (videos != null) {
            standin.MediaStoreStandIn.register(app, new java.io.File(videos));
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(app, info.activityInfo.name);
        front = start(launch);
        long seconds = Long.getLong("seconds", 12);
        run(seconds);
        String taps = System.getProperty("tap", "");
        for (String text : taps.isEmpty() ? new String[0] : taps.split(",")) {
            View root = front.getWindow().getDecorView();
            View view = find(root, text);
            System.out.println("== tap " + text + (view == null ? ": not shown" : ""));
            if (view != null) {
                // A finger down and up on the middle of the view, as a user taps.
                int[] xy = new int[2];
                view.getLocationInWindow(xy);
                float x = xy[0] + view.getWidth() / 2f;
                float y = xy[1] + view.getHeight() / 2f;
                long time = SystemClock.uptimeMillis();
                root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
                root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
            }
            run(Long.getLong("after", seconds));
        }
        show(front);
    }

    private Activity front;

    /** Lets the app's timers and tasks run, and follows each activity it starts. */
    private void run(long seconds) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (long ms = 0; ms < seconds * 1000; ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            answerPermissionRequest(front);
            Intent next = shadowOf(front).getNextStartedActivity();
            if (next == null) next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) front = start(next);
        }
    }

    /** The first shown view whose text is the given one. */
    private View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Acts as the user who allows what the app asks for. */
    private void answerPermissionRequest(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) return;
        answered = request;
        System.out.println("== allowed " + String.join(", ", request.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private ShadowActivity.PermissionsRequest answered;

    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("== started " + type.getSimpleName());
        createSurfaces(activity.getWindow().getDecorView());
        return activity;
    }

    /**
     * Robolectric's window makes no surfaces: tells each SurfaceView's callbacks that its surface
     * exists, as the device's window does. Its media player decodes nothing and takes each file as
     * a clip of one second.
     */
    private void createSurfaces(View view) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new java.util.ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) createSurfaces(group.getChildAt(i));
        }
    }

    private void show(Activity front) throws Exception {
        System.out.println("== in front: " + front.getClass().getName());
        View root = front.getWindow().getDecorView();
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to " + png);
    }

    private void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
