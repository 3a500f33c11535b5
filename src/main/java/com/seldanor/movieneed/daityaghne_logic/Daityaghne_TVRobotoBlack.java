/*
 * Sets the Roboto Black font from app assets in every constructor, so the font applies whether the
 * view is built in code or inflated from XML, with or without a style.
 */
package com.seldanor.movieneed.daityaghne_logic;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class Daityaghne_TVRobotoBlack extends TextView {

    public Daityaghne_TVRobotoBlack(Context context) {
        super(context);
        applyRobotoBlack();
    }

    public Daityaghne_TVRobotoBlack(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRobotoBlack();
    }

    public Daityaghne_TVRobotoBlack(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyRobotoBlack();
    }

    /**
     * Loads a new Typeface from assets for each view instance; createFromAsset throws if the font
     * file is absent.
     */
    private void applyRobotoBlack() {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                "fonts/Roboto-Black.ttf"));
    }
}
