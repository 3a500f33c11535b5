package com.seldanor.movieneed.VideoPlay.Playme_Utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView of the folder and video lists' layouts.
 */
public class Playme_MyRecyclerView extends RecyclerView {

    public Playme_MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
