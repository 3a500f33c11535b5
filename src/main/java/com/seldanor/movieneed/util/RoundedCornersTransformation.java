/*
 * Picasso transformation that redraws a bitmap as a rounded rectangle inset by a margin on every
 * side, leaving the corners and margins transparent. Its cache key includes both radius and
 * margin, so different settings are cached separately.
 */
package com.seldanor.movieneed.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

public class RoundedCornersTransformation implements Transformation {
    private final int radius;
    private final int margin;
    private final String cacheKey;

    public RoundedCornersTransformation(final int radius, final int margin) {
        this.radius = radius;
        this.margin = margin;
        // For example, radius 8 and margin 2 give "rounded(radius=8, margin=2)".
        this.cacheKey = "rounded(radius=" + radius + ", margin=" + margin + ")";
    }

    @Override
    public Bitmap transform(final Bitmap source) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        // CLAMP tiling paints source pixels at their own positions inside the drawn shape.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));

        // ARGB_8888 keeps an alpha channel, so the area outside the rounded rectangle stays
        // transparent.
        final Bitmap output = Bitmap.createBitmap(source.getWidth(),
                source.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        // A 100x60 source with margin 2 draws the rectangle from (2,2) to (98,58).
        canvas.drawRoundRect(new RectF(margin, margin, source
                .getWidth() - margin, source.getHeight() - margin), radius,
                radius, paint);

        // Picasso expects the source to be recycled when a different bitmap is returned.
        if (!source.equals(output)) {
            source.recycle();
        }

        return (output);
    }

    @Override
    public String key() {
        return cacheKey;
    }
}
