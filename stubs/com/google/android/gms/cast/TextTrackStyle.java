// Stand-in for Google Cast's TextTrackStyle: the subtitle font scale and background colour (no receiver shows them).
package com.google.android.gms.cast;

public class TextTrackStyle {
    public void setFontScale(float fontScale) {
    }

    public void setBackgroundColor(int backgroundColor) {
    }
}
