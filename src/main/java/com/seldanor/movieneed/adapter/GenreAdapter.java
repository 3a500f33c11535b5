/*
 * Fills list items for genre rows through a CursorAdapter, with a poster loaded by Glide from
 * column 3 and a name from column 2. newView inflates each item once and stores a holder in the
 * view's tag. bindView runs on every reuse and reads that tag instead of looking the views up
 * again.
 */
package com.seldanor.movieneed.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldanor.movieneed.R;

public class GenreAdapter extends CursorAdapter {
    public GenreAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.satya_list_item_genre, parent, false);

        GenreViewHolder genreViewHolder = new GenreViewHolder(view);
        view.setTag(genreViewHolder);

        return view;
    }


    private static class GenreViewHolder {
        public final ImageView posterView;
        public final TextView nameView;

        public GenreViewHolder(View view) {
            posterView = view.findViewById(R.id.grid_item_poster_genre);
        nameView = view.findViewById(R.id.genre_text);
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        GenreViewHolder viewHolder = (GenreViewHolder) view.getTag();

            // The error image also serves as the placeholder, so a row shows it while its image
            // loads and again if the load from column 3 fails.
            com.bumptech.glide.Glide
                    .with(context)
                    .load(cursor.getString(3))
                    .placeholder(R.drawable.ic_error_image)
                    .error(R.drawable.ic_error_image)
                    .fitCenter()
                    .into(viewHolder.posterView);

        viewHolder.nameView.setText(cursor.getString(2));
    }
}
