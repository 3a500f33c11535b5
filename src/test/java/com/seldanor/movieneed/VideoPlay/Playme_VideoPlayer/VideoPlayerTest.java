/*
 * Robolectric tests that drive the video player activity the way a user and the system would. A
 * helper writes small files and registers each with the MediaPlayer shadow as a 60-second clip.
 * The activity is then built from either a list bundle or a bare file URI, and the surface
 * callbacks are fired by hand so playback can start. Each test acts through clicks, seek bar
 * callbacks and synthetic swipes, idling the main looper after each so posted work runs before the
 * assertions. Every helper reads the shared activity field, so open or openList must run first in
 * each test.
 */
package com.seldanor.movieneed.VideoPlay.Playme_VideoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.seldanor.movieneed.R;
import com.seldanor.movieneed.VideoPlay.Playme_Activities.Playme_VideoPlayerActivity;
import com.seldanor.movieneed.VideoPlay.Playme_Utils.PlaybackHistory;
import com.seldanor.movieneed.VideoPlay.Playme_Utils.UriUtils;
import com.seldanor.movieneed.VideoPlay.model.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    /**
     * Application context, used to build data sources, read playback history and reach system
     * services.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set only by open; the other helpers read it and throw on null if no player was opened yet.
     */
    private Playme_VideoPlayerActivity activity;

    /** Writes a small file per title, registers it with the MediaPlayer shadow as 60 s long. */
    private ArrayList<VideoItem> videos(String... titles) throws Exception {
        ArrayList<VideoItem> list = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            // The title names the file, so two calls with the same title write to the same path.
            File file = new File(Environment.getExternalStorageDirectory(), titles[i] + ".mp4");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The 16 bytes match the size 16 given to VideoItem below; the shadow answers from
                // the registered media info, not from these bytes.
                out.write(new byte[16]);
            }
            // The shadow keys media info by data source, so the player only sees the 60000 ms
            // length if it sets a source equal to this one; MediaInfo(60000, 0) means 60000 ms
            // long with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, UriUtils.fromFile(context, file)),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
            // The list index becomes the item's first argument, and the duration string "60000"
            // agrees with the registered length.
            list.add(new VideoItem(i, file.getPath(), titles[i], file.getName(), "60000", "640x360",
                    "0", "video/mp4", 16, "16 B"));
        }
        return list;
    }

    /** Starts the player as the list does, then lets the host create the surface and prepare. */
    private void open(Intent intent) {
        // setup() runs the lifecycle up to a resumed, visible activity, but no surface is created
        // under Robolectric, so surface(true) has to follow.
        activity = Robolectric.buildActivity(Playme_VideoPlayerActivity.class, intent).setup().get();
        surface(true);
    }

    /** Tells the player its surface was created (the screen shows) or destroyed (it left). */
    private void surface(boolean created) {
        SurfaceView surface = (SurfaceView) activity.findViewById(R.id.videoSurface);
        // The fake holder keeps every callback the player registered, so each one can be called
        // directly.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
        // Idling runs the work the callbacks posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openList(ArrayList<VideoItem> list, int index) {
        Bundle info = new Bundle();
        // The player reads the index and list from a bundle nested under the "video_info" extra.
        info.putInt("video_index", index);
        info.putSerializable("video_list", list);
        open(new Intent(context, Playme_VideoPlayerActivity.class).putExtra("video_info", info));
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.controller_title)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void swipe(float x1, float y1, float x2, float y2) {
        View surface = activity.findViewById(R.id.videoSurface);
        // All three events share down time t, with the move 50 ms later and the up at 100 ms;
        // equal start and end points make a tap, as in the first test.
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openFromListPlaysTheItemShowsControllerAndRecordsHistory() throws Exception {
        // Index 1 selects the middle item, so "second" must play, not the first.
        openList(videos("first", "second", "third"), 1);
        assertEquals("second", title());
        assertTrue(activity.isPlaying());
        assertEquals(60000, activity.getDuration());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.controller_bottom).getVisibility());
        // The 60000 ms length is shown as minutes and seconds, "01:00".
        assertEquals("01:00", ((TextView) activity.findViewById(R.id.controller_duration)).getText().toString());
        assertEquals("second", PlaybackHistory.getHistory(context).get(0).getTitle());
        // The controller hides itself after a while; a tap brings it back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Idling four seconds on the paused looper lets the delayed hide run.
        assertEquals(View.GONE, activity.findViewById(R.id.controller_bottom).getVisibility());
        swipe(100, 100, 100, 100); // a tap
        assertEquals(View.VISIBLE, activity.findViewById(R.id.controller_bottom).getVisibility());
    }

    @Test
    public void openFromFileUriAlonePlaysWithoutList() throws Exception {
        File file = new File(videos("alone").get(0).getPath());
        // A plain ACTION_VIEW intent with only a data URI, so no list bundle reaches the player.
        open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file), context, Playme_VideoPlayerActivity.class));
        assertTrue(activity.isPlaying());
        // With no list there is no title to show.
        assertEquals("", title());
        // With no list, next has nowhere to go and the same 60000 ms clip stays loaded.
        click(R.id.controller_next);
        assertEquals(60000, activity.getDuration());
        // Opening from a URI alone leaves no history at all.
        assertEquals(null, PlaybackHistory.getHistory(context));
    }

    @Test
    public void nextAndPreviousStopAtTheEnds() throws Exception {
        openList(videos("one", "two"), 0);
        // Previous at index 0 stays on the first item.
        click(R.id.controller_previous);
        assertEquals("one", title());
        click(R.id.controller_next);
        assertEquals("two", title());
        assertTrue(activity.isPlaying());
        click(R.id.controller_next);
        assertEquals("two", title());
        click(R.id.controller_previous);
        assertEquals("one", title());
        // The moves land on one, one, two, two, one, yet history holds two entries, so replaying
        // an item adds no second entry.
        assertEquals(2, PlaybackHistory.getHistory(context).size());
    }

    @Test
    public void controllerPlayPauseAndSeek() throws Exception {
        openList(videos("clip"), 0);
        TextView playPause = (TextView) activity.findViewById(R.id.controller_play_pause);
        assertEquals("Pause", playPause.getText().toString());
        click(R.id.controller_play_pause);
        assertFalse(activity.isPlaying());
        assertEquals("Play", playPause.getText().toString());
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.controller_seek);
        // Progress 500 lands at 30000 ms of 60000, half the length, which fits a bar range of
        // 1000.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 500, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30000, activity.getCurrentPosition());
        // While paused, a 150 px swipe to the right adds 1000 ms (30000 to 31000), and the
        // mirrored swipe takes it back.
        swipe(50, 200, 200, 200);
        assertEquals(31000, activity.getCurrentPosition());
        swipe(200, 200, 50, 200);
        assertEquals(30000, activity.getCurrentPosition());
        click(R.id.controller_play_pause);
        assertTrue(activity.isPlaying());
        assertEquals("Pause", playPause.getText().toString());
        // Completion resets the controller to the start.
        activity.onCompletion(null);
        // Completion puts the seek bar back to progress 0.
        assertEquals(0, seekBar.getProgress());
    }

    @Test
    public void returningToThePlayerResumesOnlyWhatWasPlaying() throws Exception {
        openList(videos("away"), 0);
        // Destroying then recreating the surface mimics leaving the screen and coming back; a
        // video playing before it left resumes.
        surface(false);
        surface(true);
        assertTrue(activity.isPlaying());
        // Paused before leaving, it must stay paused after returning.
        click(R.id.controller_play_pause);
        surface(false);
        surface(true);
        assertFalse(activity.isPlaying());
    }

    @Test
    public void aVideoThatCannotBeOpenedSaysSo() throws Exception {
        ArrayList<VideoItem> list = videos("unreadable");
        File file = new File(list.get(0).getPath());
        // Registered after videos() added the media info, so setting this source now throws
        // instead of preparing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, UriUtils.fromFile(context, file)),
                new IOException("unreadable"));
        openList(list, 0);
        // Even on failure the loading indicator is hidden and a toast explains.
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals("Can't play this video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockIgnoresBackAndGesturesUntilUnlocked() throws Exception {
        openList(videos("locked"), 0);
        click(R.id.controller_lock);
        activity.onBackPressed();
        // While locked, back does not finish the activity.
        assertFalse(activity.isFinishing());
        swipe(50, 200, 200, 200);
        // The same swipe that adds 1000 ms when unlocked has no effect here.
        assertTrue(activity.getCurrentPosition() < 1000);
        // Locked gestures also leave the controller hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.controller_bottom).getVisibility());
        click(R.id.controller_lock);
        activity.onBackPressed();
        // After unlocking, back finishes the activity and playback stops.
        assertTrue(activity.isFinishing());
        assertFalse(activity.isPlaying());
    }

    @Test
    public void verticalSwipeSetsBrightnessOnLeftAndVolumeOnRight() throws Exception {
        openList(videos("swipe"), 0);
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // 51 out of the system's 0–255 range is 0.2, the starting brightness the swipe adds to.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        // Screen size comes from the gesture listener itself, so swipe lengths match the distances
        // it measures.
        int width = PlayerGestureListener.getScreenWidth(context);
        int height = PlayerGestureListener.getScreenHeight(context);
        // Half the screen height upwards: brightness 0.2 + 0.5, volume half of its range.
        swipe(20, height, 20, height / 2);
        // 0.2 + 0.5 = 0.7, within 0.01.
        assertEquals(0.7f, activity.getWindow().getAttributes().screenBrightness, 0.01f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.controller_brightness).getVisibility());
        // A swipe on the left half changes brightness only; volume stays at 0.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        swipe(width - 20, height, width - 20, height / 2);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Allows one step of rounding: if the maximum were 15, half is 7.5, expected 8, and 7 to 9
        // passes.
        assertEquals(Math.round(max / 2f), audio.getStreamVolume(AudioManager.STREAM_MUSIC), 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.controller_volume).getVisibility());
        // The right-half swipe leaves brightness as the left one set it.
        assertEquals(0.7f, activity.getWindow().getAttributes().screenBrightness, 0.01f);
    }

    @Test
    public void resizeFitsWideAndTallVideosInTheContainer() throws Exception {
        openList(videos("wide"), 0);
        // Reads the activity's private mediaPlayer field by reflection.
        MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
        View container = activity.findViewById(R.id.video_container);
        View surface = activity.findViewById(R.id.videoSurface);
        int w = container.getWidth(), h = container.getHeight();
        // The container must be laid out and taller than wide, so the wide and tall cases bind on
        // different sides.
        assertTrue(w > 0 && h > w);
        // A wide 1920x1080 video fills the width; for w = 1080 the height is 1080 * 1080 / 1920 =
        // 607 with integer division.
        setVideoSize(player, 1920, 1080);
        assertEquals(w, surface.getLayoutParams().width);
        assertEquals(w * 1080 / 1920, surface.getLayoutParams().height);
        // A tall 100x1000 video fills the height, and its width is a tenth of it; for h = 1920
        // that gives 192.
        setVideoSize(player, 100, 1000);
        assertEquals(h / 10, surface.getLayoutParams().width);
        assertEquals(h, surface.getLayoutParams().height);
    }

    private void setVideoSize(MediaPlayer player, int width, int height) {
        // Sets the shadow's size fields so the player's own size reports agree with the numbers
        // passed to the callback.
        ReflectionHelpers.setField(shadowOf(player), "videoWidth", width);
        ReflectionHelpers.setField(shadowOf(player), "videoHeight", height);
        activity.onVideoSizeChanged(player, width, height);
    }
}
