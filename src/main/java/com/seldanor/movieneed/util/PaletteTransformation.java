package com.seldanor.movieneed.util;

import android.graphics.Bitmap;

import com.e.a.ac;

import java.util.Map;
import java.util.WeakHashMap;

public final class PaletteTransformation implements ac {

    private static final Map<Bitmap, android.support.v7.d.b_2> paletteCache = new WeakHashMap<>();
    private static final PaletteTransformation INSTANCE = new PaletteTransformation();

    private PaletteTransformation() {
    }

    public static android.support.v7.d.b_2 getPalette(Bitmap bitmap) {
        return paletteCache.get(bitmap);
    }

    @Override
    public Bitmap a(Bitmap source) {
        android.support.v7.d.b_2 palette = android.support.v7.d.b_2.b(source);
        paletteCache.put(source, palette);
        return source;
    }

    @Override
    public String a() {
        return "";
    }
}
