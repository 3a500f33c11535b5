/*
 * Plays a video full screen with an Android MediaPlayer on a resizable SurfaceView, while
 * VideoController draws the on-screen controls and calls back through the MediaControl methods
 * implemented here. The source is either an entry in a list passed in the video_info bundle, which
 * also drives next and previous and records each item in PlaybackHistory, or the intent's data
 * Uri. The player is created when the surface first appears, paused when the surface is destroyed,
 * and reattached (and resumed if it was playing) when the surface returns. Back, close and
 * onDestroy each release it.
 */
package com.seldanor.movieneed.VideoPlay.Playme_Activities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.seldanor.movieneed.R;
import com.seldanor.movieneed.VideoPlay.Playme_Utils.PlaybackHistory;
import com.seldanor.movieneed.VideoPlay.Playme_Utils.UriUtils;
import com.seldanor.movieneed.VideoPlay.Playme_VideoPlayer.Playme_ResizeSurfaceView;
import com.seldanor.movieneed.VideoPlay.Playme_VideoPlayer.VideoController;
import com.seldanor.movieneed.VideoPlay.model.VideoItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Playme_VideoPlayerActivity extends Activity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, VideoController.MediaControl {

    MediaPlayer mediaPlayer;
    Playme_ResizeSurfaceView surfaceView;
    /**
     * Filled from the player when its size is reported. While still 0, onConfigurationChanged
     * skips resizing.
     */
    private int videoWidth, videoHeight;
    VideoController controller;
    private Uri videoUri;
    /**
     * True once playback reaches the end; cleared by onPrepared and play. isCompleted reports it.
     */
    private boolean completed;
    /** Whether the player was playing when its surface went, so surfaceCreated resumes only then. */
    private boolean resumeOnSurface;
    private View loadingView;
    private String videoPath, videoTitle;
    /**
     * Empty unless a video_info bundle was passed, so with a data Uri both size checks fail and
     * next and previous do nothing.
     */
    private List<VideoItem> videoList = new ArrayList<>();
    private int videoIndex;
    private View videoContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.playme_activity_video_player);
        // With a bundle, the list entry at video_index is played; without one, the intent's data
        // Uri is used.
        Bundle videoInfo = getIntent().getBundleExtra("video_info");
        if (videoInfo != null) {
            videoList = (List<VideoItem>) videoInfo.getSerializable("video_list");
            videoIndex = videoInfo.getInt("video_index");
            // The item is added to history before its path is checked.
            PlaybackHistory.add(this, videoList.get(videoIndex));
            videoPath = videoList.get(videoIndex).getPath();
            videoTitle = videoList.get(videoIndex).getTitle();
            // An empty or null path calls finish, but onCreate still goes on to wire the views.
            if (videoPath != null && !videoPath.isEmpty())
                videoUri = UriUtils.fromFile(this, new File(videoPath));
            else
                finish();
        } else {
            videoUri = getIntent().getData();
        }
        surfaceView = findViewById(R.id.videoSurface);

        videoContainer = findViewById(R.id.video_container);
        loadingView = findViewById(R.id.loading);

        // Nothing is prepared here. preparePlayer first runs from surfaceCreated, once a display
        // surface exists.
        surfaceView.getHolder().addCallback(this);
        // A tap anywhere in the container shows or hides the controls.
        videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.toggleControllerView();
            }
        });
    }

    /**
     * Back does nothing while the controller is null or locked. Otherwise the player is stopped
     * and released, and the controller is cleared before finishing. With the controller null,
     * surfaceDestroyed then only calls releasePlayer, which finds no player.
     */
    @Override
    public void onBackPressed() {
        if (controller != null && !controller.isLocked()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            controller = null;
            super.onBackPressed();
        }
    }

    /**
     * Releases any previous player and makes a new one. The controller is built on the first call
     * and only reset on later ones. Then the source is set and prepared synchronously.
     */
    private void preparePlayer() {
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnVideoSizeChangedListener(this);
        if (controller == null) {
            controller = new VideoController.Builder(this, this)
                    .withVideoTitle(videoTitle)
                    .withVideoSurfaceView(surfaceView)
                    .canControlVolume(true)
                    .canControlBrightness(true)
                    .canSeekVideo(true)
                    .build(findViewById(R.id.videoSurfaceContainer));
        } else {
            controller.reset();
        }
        loadingView.setVisibility(View.VISIBLE);
        try {
            mediaPlayer.setDataSource(this, videoUri);
            // The prepared and completion listeners are attached only if prepare returns, so a
            // failed source leaves neither set.
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        } catch (IllegalArgumentException e) {
            // Every caught failure logs, hides the loading view and shows the cannot-play message.
            // The unprepared player is still given the surface.
            e.printStackTrace();
            showOpenError();
            mediaPlayer.setDisplay(surfaceView.getHolder());
        } catch (SecurityException e) {
            e.printStackTrace();
            showOpenError();
            mediaPlayer.setDisplay(surfaceView.getHolder());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            showOpenError();
            mediaPlayer.setDisplay(surfaceView.getHolder());
        } catch (IOException e) {
            e.printStackTrace();
            showOpenError();
            mediaPlayer.setDisplay(surfaceView.getHolder());
        }

        catch (NullPointerException e) {
            e.printStackTrace();
            showOpenError();
            mediaPlayer.setDisplay(surfaceView.getHolder());
        }
        // Reached on success and after each caught failure alike.
        mediaPlayer.setDisplay(surfaceView.getHolder());
    }

    /** The video could not be opened: the loading view goes and a message says so. */
    private void showOpenError() {
        loadingView.setVisibility(View.GONE);
        Toast.makeText(this, R.string.playme_cannot_play, Toast.LENGTH_LONG).show();
    }

    /**
     * Moves forward only inside the list. With 3 items at index 2, 3 < 3 fails and nothing
     * happens.
     */
    public void playNext() {
        if ((videoIndex + 1) < videoList.size()) {
            videoIndex = videoIndex + 1;
            loadCurrentVideo();
        }
    }

    /**
     * At index 0 the check -1 >= 0 fails, so the first item stays.
     */
    public void playPrevious() {
        if ((videoIndex - 1) >= 0) {
            videoIndex = videoIndex - 1;
            loadCurrentVideo();
        }
    }

    /**
     * Records history, updates path, title, Uri and the controller's title, then calls
     * preparePlayer, which releases the old player first.
     */
    private void loadCurrentVideo() {

        PlaybackHistory.add(this, videoList.get(videoIndex));
        videoPath = videoList.get(videoIndex).getPath();
        videoTitle = videoList.get(videoIndex).getTitle();
        videoUri = UriUtils.fromFile(this, new File(videoPath));
        controller.setVideoTitle(videoTitle);
        preparePlayer();
    }

    /**
     * Reads the size back from the player instead of using the callback arguments.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoHeight = mp.getVideoHeight();
        videoWidth = mp.getVideoWidth();
        // The surface is fitted to the container's current size only when both video dimensions
        // are positive.
        if (videoHeight > 0 && videoWidth > 0) {
            surfaceView.adjustSize(videoContainer.getWidth(), videoContainer.getHeight(),
                    mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // On first creation the player is prepared. When the surface comes back after being
        // destroyed, the existing player is reattached, and resumed if it was playing.
        if (mediaPlayer == null) {
            preparePlayer();
        } else {
            mediaPlayer.setDisplay(surfaceView.getHolder());
            if (resumeOnSurface)
                mediaPlayer.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * The platform calls this only for changes the activity handles itself. It refits the surface
     * against the full display size, with the surface's current size as the content size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (videoWidth > 0 && videoHeight > 0) {
            surfaceView.adjustSize(getScreenWidth(this),
                    getScreenHeight(this),
                    surfaceView.getWidth(),
                    surfaceView.getHeight());
        }
    }

    /**
     * Leaves mediaPlayer null, so a second call finds nothing to release.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Reads the default display's metrics at call time, so the value follows the current rotation.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * With a controller, the player outlives the surface: whether it was playing is saved for
     * surfaceCreated, and playback is paused. Without one, as after back, the player is released.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (controller == null) {
            releasePlayer();
        } else {
            resumeOnSurface = isPlaying();
            pause();
        }

    }

    /**
     * Called only for touches that no view consumed; returning false leaves them unhandled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Marks the end for isCompleted and returns the controller to its reset state.
        completed = true;
        controller.reset();
    }

    /**
     * Hides the loading view, shows the surface, starts playback and shows the controls. Clearing
     * completed makes isCompleted false for the new item.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        loadingView.setVisibility(View.GONE);
        surfaceView.setVisibility(View.VISIBLE);
        mediaPlayer.start();
        controller.show();
        completed = false;
    }

    @Override
    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    @Override
    public void pause() {
        // The isPlaying guard keeps pause from being called on a player that is not playing.
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.pause();
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void seekTo(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }

    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void play() {
        // Clearing completed means a replay after the end no longer reports completion.
        if (mediaPlayer != null) {
            mediaPlayer.start();
            completed = false;
        }

    }

    /**
     * Counts only a landscape orientation requested by this activity. A device turned to landscape
     * without such a request is not full screen.
     */
    @Override
    public boolean isFullScreen() {
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    /**
     * From portrait or an unspecified orientation this requests landscape; only from a requested
     * landscape does it go back to portrait.
     */
    @Override
    public void toggleOrientation() {
        if (isFullScreen())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * The player is released before finishing, so the later surfaceDestroyed finds no player:
     * isPlaying returns false and pause does nothing.
     */
    @Override
    public void closePlayer() {
        releasePlayer();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Back and close release the player themselves; any other way out releases it here.
        releasePlayer();
        super.onDestroy();
    }
}
