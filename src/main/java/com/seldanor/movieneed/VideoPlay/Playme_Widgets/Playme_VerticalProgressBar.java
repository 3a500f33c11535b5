/*
 * Shows a ProgressBar vertically by swapping width and height at each stage. onMeasure measures
 * with swapped specs and swaps the result back, onSizeChanged hands the superclass swapped sizes,
 * and onDraw rotates the canvas so the horizontal drawing fills the tall view from bottom to top.
 * Dragging sets progress from the touch height, and each progress change replays the stored sizes
 * through onSizeChanged.
 */
package com.seldanor.movieneed.VideoPlay.Playme_Widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ProgressBar;

/**
 * 自定义垂直方向的进度条
 */
public class Playme_VerticalProgressBar extends ProgressBar {
    /**
     * Unswapped sizes from the last onSizeChanged call, kept so setProgress can replay them.
     */
    private int height;
    private int width;
    private int oldHeight;
    private int oldWidth;

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }

    public Playme_VerticalProgressBar(Context context) {
        super(context);
    }

    public Playme_VerticalProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Playme_VerticalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass receives height as its width, so it lays out its drawable as a horizontal
        // bar whose length is this view's height.
        super.onSizeChanged(h, w, oldh, oldw);
        this.width = w;
        this.height = h;
        this.oldWidth = oldw;
        this.oldHeight = oldh;
    }

    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures as a horizontal bar using swapped specs, then swaps the measured result so the
        // view occupies the tall shape.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    protected void onDraw(Canvas canvas) {
        // Rotating by -90 and then shifting left by the height maps the superclass's left-to-right
        // drawing onto the view bottom-to-top.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);

        super.onDraw(canvas);
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false leaves a disabled bar's touches unconsumed.
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setSelected(true);
                setPressed(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // The top of the bar is max. Example: max 100, height 400, touch at y 100 gives
                // 100 - 25 = 75. A touch below the bottom gives a negative value, which
                // setProgress turns into 0.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            case MotionEvent.ACTION_UP:
                setSelected(false);
                setPressed(false);
                break;
        }

        return true;
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Negative values are stored as 0.
        if (progress >= 0) {
            super.setProgress(progress);
        } else {
            super.setProgress(0);
        }
        // Re-applies the swapped sizes so the superclass recomputes its drawable bounds after the
        // change.
        onSizeChanged(width, height, oldWidth, oldHeight);
    }

}
