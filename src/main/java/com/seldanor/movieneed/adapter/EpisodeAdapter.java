/*
 * Lists episode titles from column 2 of a cursor in a RecyclerView and reports the adapter
 * position of a tapped row to one IntListener. The cursor is fixed when the adapter is built, and
 * a null cursor shows no rows.
 */
package com.seldanor.movieneed.adapter;

import android.database.Cursor;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldanor.movieneed.R;
import com.seldanor.movieneed.util.IntCallbacks.IntListener;

public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder> {
    private final Cursor cursor;
    private IntListener listener;

    public interface EpisodeActions extends IntListener{}

    @Override
    public void onBindViewHolder(EpisodeViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public EpisodeAdapter(Cursor cursor) {
        this.cursor = cursor;
    }

    public EpisodeViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.satya_list_episode_movie, parent, false);
        return new EpisodeViewHolder(view);
    }

    /**
     * Positions the cursor before reading and then gives the holder the adapter's current
     * listener, so a listener set later reaches a row only on its next bind.
     */
    public void bindItem(EpisodeViewHolder holder, int position){
        cursor.moveToPosition(position);
        holder.titleView.setText(cursor.getString(2).trim());
        holder.setListener(listener);
    }

    @Override
    public int getItemCount() {
        if(cursor!=null){
            return cursor.getCount();
        }
        return 0;
    }

    public Cursor getCursor() {
        return cursor;
    }

    public void setListener(IntListener listener){
        this.listener = listener;
    }

    /**
     * This class is static, so it holds no reference to the adapter and knows only the listener
     * handed to it in setListener.
     */
    static class EpisodeViewHolder extends RecyclerView.ViewHolder{
        final TextView titleView;
        private IntListener listener;

        EpisodeViewHolder(final View view) {
            super(view);
            titleView = view.findViewById(R.id.episode_name);
            view.setClickable(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        // The title is recoloured only when a listener is set, marking the chosen
                        // episode before its position is passed on.
                        titleView.setTextColor(Color.parseColor("#9b5806"));
                        listener.onValue(getAdapterPosition());
                    }
                }
            });
        }

        void setListener(IntListener listener){
            this.listener = listener;
        }
    }
}
