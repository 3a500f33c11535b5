/*
 * Lists stream rows from a cursor in a RecyclerView, one row per cursor position. bindStreamItem
 * moves the cursor to the bound position and reads the name and cast columns. A single IntListener
 * set through setClickListener is handed to each holder at bind time, and a click recolours that
 * row's name and reports the holder's adapter position. selectedPosition is public and only read
 * here, so the caller decides which row counts as selected.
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

public class StreamAdapter extends RecyclerView.Adapter {

    private final Cursor cursor;

    private IntListener clickListener;

    public int selectedPosition = RecyclerView.NO_POSITION;

    public StreamAdapter(Cursor cursor) {
        this.cursor = cursor;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStreamItem((StreamViewHolder) holder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStreamHolder(parent, viewType);
    }

    public void bindStreamItem(StreamViewHolder holder, int position) {
        // Positions the shared cursor on this row before columns 4 and 2 are read.
        cursor.moveToPosition(position);
        String name = cursor.getString(4);
        // Any column-2 text containing the digit 1, such as '1' or '10', gives 'No Cast';
        // everything else gives 'Cast'.
        String castLabel = cursor.getString(2).contains("1") ? "No Cast" : "Cast";

        holder.nameView.setText(name);

        holder.qualityView.setText("");
        holder.castView.setText(castLabel);
        // 0 is a fully transparent colour, clearing any background left on a recycled holder.
        holder.qualityView.setBackgroundColor(0);
        holder.castView.setBackgroundColor(0);

        // Only rows other than selectedPosition are reset to white, so the selected row keeps the
        // colour its view already has, such as the one set by a click.
        if(position !=  selectedPosition){
            holder.nameView.setTextColor(Color.WHITE);
        }
        // The listener is copied into the holder at bind time, so a later setClickListener reaches
        // only rows bound afterwards.
        holder.setListener(clickListener);
    }

    public StreamViewHolder createStreamHolder(ViewGroup parent, int viewType) {
        return new StreamViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.satya_streaming, parent, false));
    }

    public int getItemCount() {
        return cursor!=null ? cursor.getCount() : 0;
    }

    public Cursor getCursor(){
        return cursor;
    }

    public void setClickListener(IntListener clickListener) {
        this.clickListener = clickListener;
    }

    static class StreamViewHolder extends RecyclerView.ViewHolder {
        private IntListener listener;

        final View rootView;

        final TextView nameView;

        final TextView qualityView;

        final TextView castView;

        StreamViewHolder(View view) {
            super(view);

            rootView = view;
            nameView = view.findViewById(R.id.stream_name);
            qualityView = view.findViewById(R.id.stream_quality);
            castView = view.findViewById(R.id.stream_cast_info);

            view.setClickable(true);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, a click neither recolours the name nor reports a position.
                    if (listener != null) {
                        nameView.setTextColor(Color.parseColor("#9b5806"));
                        listener.onValue(getAdapterPosition());
                    }
                }
            });
        }

        void setListener(IntListener listener) {
            this.listener = listener;
        }
    }
}
