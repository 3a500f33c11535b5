package com.seldanor.movieneed.VideoPlay.Playme_VideoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * A SurfaceView that sizes itself to show a video's whole picture in its container, keeping the
 * video's aspect ratio.
 */
public class Playme_ResizeSurfaceView extends SurfaceView {

    public Playme_ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A 1920x1080 video in a 1000x1000 container gets 1000x562; a 1080x1920 one gets 562x1000.
     */
    public void adjustSize(int containerWidth, int containerHeight, int videoWidth, int videoHeight) {
        int width = containerWidth;
        int height = containerHeight;
        if ((long) videoWidth * containerHeight > (long) containerWidth * videoHeight) {
            height = (int) ((long) containerWidth * videoHeight / videoWidth);
        } else {
            width = (int) ((long) containerHeight * videoWidth / videoHeight);
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }
}
