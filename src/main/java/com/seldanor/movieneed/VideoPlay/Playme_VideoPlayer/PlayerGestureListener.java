/*
 * Turns touch gestures on the player into PlayerControls calls. A single tap toggles the controls.
 * A scroll counts as horizontal or vertical by whichever offset from its start is larger, and only
 * offsets beyond 60 pixels act: horizontal ones seek, and vertical ones call adjust with a
 * screen-height fraction and the half of the screen the drag began in.
 */
package com.seldanor.movieneed.VideoPlay.Playme_VideoPlayer;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

/**
 * 播放器手势监听器，当用户在播放器上方滑动或者单击，做出相应处理
 */
public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
    private Context context;
    private PlayerControls controls;

    public PlayerGestureListener(Context context, PlayerControls controls) {
        this.context = context;
        this.controls = controls;
    }

    // 当单击屏幕
    public boolean onSingleTapUp(MotionEvent e) {
        controls.toggleControls();
        return true;
    }

    // 当滑动屏幕
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Offsets are start minus current position, so dragging right makes offsetX negative and
        // dragging up makes offsetY positive. Because e1 is the down event, offsets are
        // cumulative, and once past 60 pixels every further scroll callback repeats the call.
        float offsetX = e1.getRawX() - e2.getRawX();
        float offsetY = e1.getRawY() - e2.getRawY();

        // 根据横向与纵向偏移量的大小，判断是横向滑动还是纵向滑动
        if (Math.abs(offsetX) > Math.abs(offsetY)) {
            if (Math.abs(offsetX) > 60) {
                if (offsetX < 0) {
                    controls.seek(true);
                } else {
                    controls.seek(false);
                }
            }
        } else {
            if (Math.abs(offsetY) > 60) {
                // 左半屏传 1，右半屏传 2
                if (e1.getX() < getScreenWidth(context) / 2) {
                    // Example: dragging up 300 pixels on a 1920-pixel-tall screen passes 0.15625,
                    // and dragging down passes a negative fraction. A start exactly on the integer
                    // midpoint matches neither branch and does nothing.
                    controls.adjust(offsetY / getScreenHeight(context), 1);
                } else if (e1.getX() > getScreenWidth(context) / 2) {
                    controls.adjust(offsetY / getScreenHeight(context), 2);
                }
            }
        }

        // Returns true even below the threshold, so the scroll is always consumed.
        return true;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }
}
