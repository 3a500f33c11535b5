// Stand-in for ExoPlayer 2's SubtitleView: a text view that takes the subtitle style and size (the renderer
// stand-in decodes no cues to show in it).
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.exoplayer2.text.CaptionStyleCompat;

public class SubtitleView extends TextView {
    public SubtitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setStyle(CaptionStyleCompat style) {
        setTextColor(style.foregroundColor);
        setBackgroundColor(style.backgroundColor);
        setTypeface(style.typeface);
        setShadowLayer(style.edgeType == CaptionStyleCompat.EDGE_TYPE_OUTLINE ? 2f : 0f, 0f, 0f, style.edgeColor);
    }

    public void setFixedTextSize(int unit, float size) {
        setTextSize(unit, size);
    }
}
