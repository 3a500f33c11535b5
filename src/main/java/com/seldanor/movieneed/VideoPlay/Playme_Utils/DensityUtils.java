package com.seldanor.movieneed.VideoPlay.Playme_Utils;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtils {

    /** Converts dp to pixels for the context's screen. */
    public static float dp(float value, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
