/*
 * Builds an overlay FrameLayout that sits over the video and reaches the player only through
 * MediaControl; the owner creates it with Builder.build, which inflates the layout and attaches it
 * to an anchor. show() starts a once-a-second progressRunnable on a main-thread handler and
 * schedules hideRunnable; hide() stops the progress loop, and detaching removes every pending
 * callback. Touches on the given SurfaceView go to a GestureDetector with PlayerGestureListener,
 * which calls toggleControls, seek and adjust. On each ACTION_DOWN the current brightness and
 * volume are captured, so a swipe changes them relative to those levels. The locked flag makes
 * seek and adjust do nothing and limits show() to the lock button.
 */
package com.seldanor.movieneed.VideoPlay.Playme_VideoPlayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.seldanor.movieneed.R;
import com.seldanor.movieneed.VideoPlay.Playme_Widgets.Playme_VerticalProgressBar;

import java.util.Locale;

/**
 * The player's overlay: title, play/pause, seek bar with position and duration, next and previous,
 * lock, orientation and close. It hides itself a few seconds after it is shown. Gestures on the
 * video surface reach it through PlayerGestureListener. While locked, only the lock button works.
 */
public class VideoController extends FrameLayout implements PlayerControls {

    /**
     * Milliseconds before the controls hide. Each show() restarts this countdown, and so does each
     * adjust() that changes a level.
     */
    private static final int HIDE_DELAY = 3000;
    /**
     * Milliseconds moved per swipe seek. Going forward at 5500 in a 6000 ms video gives 6000 after
     * clamping; going back at 500 gives 0.
     */
    private static final int SEEK_STEP = 1000;

    /**
     * What the controller asks of the player that owns it.
     */
    public interface MediaControl {
        void play();

        void pause();

        boolean isPlaying();

        boolean isCompleted();

        /**
         * Milliseconds, like getCurrentPosition and seekTo. While this is 0 or less,
         * updateProgress leaves the seek bar position alone.
         */
        int getDuration();

        int getCurrentPosition();

        void seekTo(int position);

        /**
         * A value from 0 to 100, which updateProgress scales onto the seek bar's max.
         */
        int getBufferPercentage();

        boolean isFullScreen();

        void toggleOrientation();

        void closePlayer();

        void playNext();

        void playPrevious();
    }

    /**
     * Every can* flag is false unless set, and the title defaults to empty. Without a surface
     * view, no gesture handling is set up.
     */
    public static class Builder {
        private Activity context;
        private MediaControl mediaControl;
        private String videoTitle = "";
        private SurfaceView surfaceView;
        private boolean canControlVolume, canControlBrightness, canSeekVideo;

        public Builder(Activity context, MediaControl mediaControl) {
            this.context = context;
            this.mediaControl = mediaControl;
        }

        public Builder withVideoTitle(String videoTitle) {
            this.videoTitle = videoTitle;
            return this;
        }

        public Builder withVideoSurfaceView(SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
            return this;
        }

        public Builder canControlVolume(boolean canControlVolume) {
            this.canControlVolume = canControlVolume;
            return this;
        }

        public Builder canControlBrightness(boolean canControlBrightness) {
            this.canControlBrightness = canControlBrightness;
            return this;
        }

        public Builder canSeekVideo(boolean canSeekVideo) {
            this.canSeekVideo = canSeekVideo;
            return this;
        }

        /**
         * Adds the controller over the video inside anchor.
         */
        public VideoController build(FrameLayout anchor) {
            // The constructor inflates and hides everything before the view is added, so the
            // overlay starts out invisible.
            VideoController controller = new VideoController(this);
            anchor.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            return controller;
        }
    }

    private final Activity activity;
    private final MediaControl mediaControl;
    private final boolean canControlVolume, canControlBrightness, canSeekVideo;
    private final AudioManager audioManager;
    /**
     * Bound to the main looper, so the progress and hide runnables run on the UI thread that owns
     * these views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View topBar, bottomBar;
    private TextView titleView, positionView, durationView;
    private Button playPauseButton, lockButton;
    private SeekBar seekBar;
    private Playme_VerticalProgressBar brightnessBar, volumeBar;
    /**
     * showing keeps the progress loop running; dragging stops updateProgress from moving the thumb
     * while the user holds it.
     */
    private boolean showing, locked, dragging;
    // Brightness and volume when the current swipe began; the gesture's amounts are relative to it.
    private float startBrightness;
    private int startVolume;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * The loop reposts itself every second only while showing is true; hide() clears the flag and
     * removes the pending run, which ends the loop.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (showing) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private VideoController(Builder builder) {
        super(builder.context);
        activity = builder.context;
        mediaControl = builder.mediaControl;
        canControlVolume = builder.canControlVolume;
        canControlBrightness = builder.canControlBrightness;
        canSeekVideo = builder.canSeekVideo;
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // attachToRoot is true, so the layout's views become children of this FrameLayout and the
        // findViewById calls below can find them.
        LayoutInflater.from(activity).inflate(R.layout.playme_video_controller, this, true);
        topBar = findViewById(R.id.controller_top);
        bottomBar = findViewById(R.id.controller_bottom);
        titleView = findViewById(R.id.controller_title);
        positionView = findViewById(R.id.controller_position);
        durationView = findViewById(R.id.controller_duration);
        playPauseButton = findViewById(R.id.controller_play_pause);
        lockButton = findViewById(R.id.controller_lock);
        seekBar = findViewById(R.id.controller_seek);
        brightnessBar = findViewById(R.id.controller_brightness);
        volumeBar = findViewById(R.id.controller_volume);
        titleView.setText(builder.videoTitle);
        // When seeking is not allowed, the seek bar is disabled; seek() checks the same flag for
        // swipes.
        seekBar.setEnabled(canSeekVideo);
        seekBar.setOnSeekBarChangeListener(seekListener);
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaControl.isPlaying()) {
                    mediaControl.pause();
                } else {
                    mediaControl.play();
                }
                // show() restarts the hide timer and posts progressRunnable at once, so the
                // play/pause button updates right away.
                show();
            }
        });
        findViewById(R.id.controller_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaControl.playNext();
            }
        });
        findViewById(R.id.controller_previous).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaControl.playPrevious();
            }
        });
        findViewById(R.id.controller_orientation).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaControl.toggleOrientation();
            }
        });
        findViewById(R.id.controller_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaControl.closePlayer();
            }
        });
        lockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the flag flips, show() hides both bars while locked and brings them back
                // when unlocked.
                locked = !locked;
                lockButton.setText(locked ? R.string.playme_unlock : R.string.playme_lock);
                lockButton.setBackgroundResource(locked ? R.drawable.playme_btn_locked
                        : R.drawable.playme_btn_lock);
                show();
            }
        });
        if (builder.surfaceView != null) {
            final GestureDetector detector = new GestureDetector(activity,
                    new PlayerGestureListener(activity, this));
            builder.surfaceView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Capturing on every touch-down makes each swipe start from the current level,
                    // since adjust() applies amounts relative to these values.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        captureStartLevels();
                    }
                    detector.onTouchEvent(event);
                    // Returning true consumes every event, so the detector gets the whole gesture
                    // sequence.
                    return true;
                }
            });
        }
        // This sets the start levels before any touch arrives.
        captureStartLevels();
        hide();
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor registers it.
     */
    private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (fromUser) {
                // Converts bar progress to ms using long arithmetic: with a 120000 ms duration and
                // a max of 1000, progress 250 gives 30000.
                int position = (int) ((long) mediaControl.getDuration() * progress / bar.getMax());
                // The player seeks on every user move during a drag, not only when the drag ends.
                mediaControl.seekTo(position);
                positionView.setText(stringForTime(position));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            dragging = true;
            // The hide timer is cancelled for the whole drag; onStopTrackingTouch calls show(),
            // which schedules it again.
            handler.removeCallbacks(hideRunnable);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            dragging = false;
            show();
        }
    };

    public void setVideoTitle(String title) {
        titleView.setText(title);
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Shows the controls (only the lock button while locked) and hides them again after a while.
     */
    public void show() {
        showing = true;
        lockButton.setVisibility(VISIBLE);
        topBar.setVisibility(locked ? GONE : VISIBLE);
        bottomBar.setVisibility(locked ? GONE : VISIBLE);
        // Removing before posting keeps a single progress loop running even when show() is called
        // many times.
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, HIDE_DELAY);
    }

    private void hide() {
        showing = false;
        handler.removeCallbacks(progressRunnable);
        topBar.setVisibility(GONE);
        bottomBar.setVisibility(GONE);
        lockButton.setVisibility(GONE);
        // The brightness and volume bars are made visible only by adjust(), and they disappear
        // along with the rest here.
        brightnessBar.setVisibility(GONE);
        volumeBar.setVisibility(GONE);
    }

    public void toggleControllerView() {
        if (showing) {
            hide();
        } else {
            show();
        }
    }

    /**
     * For a new video or a finished one: position back to the start, without asking the player,
     * which may not be prepared yet.
     */
    public void reset() {
        // This doesn't stop the progress loop, so the next updateProgress replaces these values
        // with the player's own if the controls are showing.
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        positionView.setText(stringForTime(0));
        playPauseButton.setText(R.string.playme_play);
        playPauseButton.setBackgroundResource(R.drawable.playme_btn_play);
    }

    private void updateProgress() {
        int position = mediaControl.getCurrentPosition();
        int duration = mediaControl.getDuration();
        if (!dragging && duration > 0) {
            // position 30000, duration 120000 and max 1000 give progress 250; the long cast
            // prevents max * position from overflowing.
            seekBar.setProgress((int) ((long) seekBar.getMax() * position / duration));
        }
        // Percentage times max: 40% on a max of 1000 gives 400. The buffer bar keeps updating even
        // during a drag.
        seekBar.setSecondaryProgress(mediaControl.getBufferPercentage() * seekBar.getMax() / 100);
        positionView.setText(stringForTime(position));
        durationView.setText(stringForTime(duration));
        boolean playing = mediaControl.isPlaying();
        playPauseButton.setText(playing ? R.string.playme_pause : R.string.playme_play);
        playPauseButton.setBackgroundResource(playing ? R.drawable.playme_btn_pause
                : R.drawable.playme_btn_play);
    }

    /**
     * Under an hour, minutes are zero-padded ("01:05"); from an hour on, hours come first without
     * padding ("1:02:05").
     */
    private static String stringForTime(int ms) {
        int seconds = ms / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void toggleControls() {
        toggleControllerView();
    }

    @Override
    public void seek(boolean forward) {
        // When locked or when seeking is off, the swipe is ignored and the controls are not shown.
        if (locked || !canSeekVideo) {
            return;
        }
        int position = mediaControl.getCurrentPosition() + (forward ? SEEK_STEP : -SEEK_STEP);
        // The target is clamped to the range 0 to the duration.
        mediaControl.seekTo(Math.max(0, Math.min(position, mediaControl.getDuration())));
        show();
    }

    /**
     * amount is the swipe's share of the screen height, upwards positive; side 1 sets brightness,
     * side 2 volume, each from its level when the swipe began.
     */
    @Override
    public void adjust(float amount, int side) {
        if (locked) {
            return;
        }
        if (side == 1 && canControlBrightness) {
            // A start of 0.5 plus a 0.3 swipe gives 0.8; the result is held between 0.01 and 1.
            // This sets only this window's brightness override, not the system setting.
            float brightness = Math.max(0.01f, Math.min(1f, startBrightness + amount));
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.screenBrightness = brightness;
            activity.getWindow().setAttributes(params);
            brightnessBar.setProgress((int) (brightness * brightnessBar.getMax()));
            brightnessBar.setVisibility(VISIBLE);
        } else if (side == 2 && canControlVolume) {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The swipe is scaled by the step count: with a max of 15, a start of 5 and an amount
            // of 0.2, round(3) is added, giving 8.
            int volume = Math.max(0, Math.min(max, startVolume + Math.round(amount * max)));
            // Flag 0 changes the volume without showing the system's volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            volumeBar.setMax(max);
            volumeBar.setProgress(volume);
            volumeBar.setVisibility(VISIBLE);
        } else {
            // Any other side, or a disabled control, returns without touching the hide timer.
            return;
        }
        // Each adjustment pushes the hide back by HIDE_DELAY, so the level bar stays visible while
        // the swipe goes on.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, HIDE_DELAY);
    }

    private void captureStartLevels() {
        startBrightness = activity.getWindow().getAttributes().screenBrightness;
        // A negative window brightness means the window follows the system setting, so the system
        // value (0 to 255, default 128) is read and scaled; 128 gives about 0.5.
        if (startBrightness < 0) {
            startBrightness = Settings.System.getInt(activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;
        }
        startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears every pending runnable, so neither the progress loop nor the hide timer touches
        // the view once it is detached.
        handler.removeCallbacksAndMessages(null);
    }
}
