/*
 * Picasso transformation that computes a color Palette for each bitmap, caches it keyed by that
 * bitmap, and returns the bitmap unchanged. getPalette reads the cache afterwards and needs the
 * same Bitmap instance.
 */
package com.seldanor.movieneed.util;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class PaletteTransformation implements Transformation {

    /**
     * Weak keys let an entry go once its bitmap is collected. The synchronized wrapper is needed
     * because Picasso runs transforms on worker threads.
     */
    private static final Map<Bitmap, android.support.v7.graphics.Palette> paletteCache = Collections.synchronizedMap(new WeakHashMap<>());
    private static final PaletteTransformation INSTANCE = new PaletteTransformation();

    private PaletteTransformation() {
    }

    /**
     * Returns null if this bitmap was never transformed or its entry is gone.
     */
    public static android.support.v7.graphics.Palette getPalette(Bitmap bitmap) {
        return paletteCache.get(bitmap);
    }

    @Override
    public Bitmap transform(Bitmap source) {
        android.support.v7.graphics.Palette palette = android.support.v7.graphics.Palette.generate(source);
        paletteCache.put(source, palette);
        return source;
    }

    @Override
    public String key() {
        return "";
    }
}
