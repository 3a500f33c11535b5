/*
 * Sets the Roboto Medium font from app assets in all three constructors, so it applies whether the
 * view is created in code or inflated from layout XML, with or without a style attribute.
 */
package com.seldanor.movieneed.daityaghne_logic;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class Daityaghne_TVRobotoMedium extends TextView {
    public Daityaghne_TVRobotoMedium(Context context) {
        super(context);
        applyRobotoMedium();

    }

    public Daityaghne_TVRobotoMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRobotoMedium();
    }

    public Daityaghne_TVRobotoMedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyRobotoMedium();
    }


    /**
     * Each call reads the asset again, building a new Typeface per view; a missing font file makes
     * createFromAsset throw.
     */
    private void applyRobotoMedium() {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                "fonts/Roboto-Medium.ttf"));
    }


}
