// Stand-in for ExoPlayer 2's SimpleExoPlayerView: a frame holding the subtitle view along its bottom edge
// (no video surface and no playback controller).
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class SimpleExoPlayerView extends FrameLayout {
    private final SubtitleView subtitleView;

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        subtitleView = new SubtitleView(context);
        addView(subtitleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    /** The stand-in draws no video, so there is nothing to attach. */
    public void setPlayer(SimpleExoPlayer player) {
    }

    public SubtitleView getSubtitleView() {
        return subtitleView;
    }

    /** The stand-in has no controller to show. */
    public void showController() {
    }
}
