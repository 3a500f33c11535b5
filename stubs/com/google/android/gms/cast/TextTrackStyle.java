// Stand-in for Google Cast's TextTrackStyle: the subtitle font scale and background colour.
package com.google.android.gms.cast;

public class TextTrackStyle {
    private float fontScale = 1.0f;
    private int backgroundColor;

    public void setFontScale(float fontScale) {
        this.fontScale = fontScale;
    }

    public float getFontScale() {
        return fontScale;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
