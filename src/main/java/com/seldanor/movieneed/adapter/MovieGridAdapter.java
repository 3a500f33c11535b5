/*
 * Fills a grid of movie posters from a cursor, choosing which cursor columns hold the poster and
 * title according to three mode flags fixed at construction. The constructor measures the display
 * once and keeps its shorter side in posterWidth, which newView uses to size every inflated cell.
 * bindView then reads the row the base CursorAdapter has positioned and loads the poster with
 * Glide. Each cell carries a MovieGridViewHolder in its tag so bindView skips repeated view
 * lookups.
 */
package com.seldanor.movieneed.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldanor.movieneed.R;
import com.seldanor.movieneed.satya_data.MovieContract;

public class MovieGridAdapter extends CursorAdapter {
    private final boolean isLocalMode;
    private final boolean isTvMode;
    private final boolean isSearchMode;
    public int posterWidth = 120;

    /**
     * context must be an Activity, since it is cast to read the display metrics. posterWidth ends
     * as the shorter screen side: 1080x1920 and 1920x1080 both give 1080.
     */
    public MovieGridAdapter(Context context, boolean isLocal, boolean isTvMode, boolean isSearchMode, Cursor cursor, int flags) {
        super(context, cursor, flags);
        this.isLocalMode = isLocal;
        this.isTvMode = isTvMode;
        this.isSearchMode = isSearchMode;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        posterWidth = displayMetrics.widthPixels;

        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            posterWidth = displayMetrics.heightPixels;
        }
    }

    public void bindView(View view, Context context, Cursor cursor) {
        MovieGridViewHolder holder = (MovieGridViewHolder) view.getTag();
        String posterPath;
        int columnId;

        // Search mode wins over TV mode: with both flags set the poster is read from column 14
        // and, below, the title from column 3.
        if(isSearchMode){
            columnId = 14;
        }
        else if (isTvMode){
            columnId = 10;
        }
        else columnId = this.isLocalMode ? 2 : 2;

        posterPath = cursor.getString(columnId);

        // Glide shows the placeholder while loading and the error drawable on failure,
        // centre-cropping the image to fill the view.
        com.bumptech.glide.Glide.with(context).load(posterPath).placeholder(R.drawable.ic_error_image).error(R.drawable.ic_error_image).centerCrop().into(holder.posterView);

        if(isSearchMode){
            columnId = 3;
        }
        else if (isTvMode){
            columnId = 11;
        }
        else columnId =  this.isLocalMode ? 5 : 4;

        String title = cursor.getString(columnId);

        if (isLocalMode) {
            Cursor favouriteCursor = context.getContentResolver().query(MovieContract.FavouritesMoviesContract.buildMovieUri(cursor.getString(this.isTvMode ? 1 : 6)), null, null, null, null);
            if (favouriteCursor != null) {
                favouriteCursor.close();
            }
        }
        // Column 7 is read for the vote text in every mode.
        holder.voteView.setText(cursor.getString(7));
    }

    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.satya_list_item_movie, viewGroup, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Integer division runs before the 1.5 factor: width 1080 gives 540 then 810, and width
        // 1081 also gives 810.
        layoutParams.height = (int) Math.round((posterWidth / 2) * 1.5d);
        view.setLayoutParams(layoutParams);
        view.setTag(new MovieGridViewHolder(view));
        return view;
    }

    private static class MovieGridViewHolder {
        final ImageView posterView;
        final TextView voteView;

        MovieGridViewHolder(View view) {
            this.posterView = view.findViewById(R.id.grid_item_poster);
            this.voteView = view.findViewById(R.id.vote_text);
        }
    }
}
