/*
 * Shows similar movies from a cursor in a RecyclerView, each with a rounded poster from column 2
 * and a name from column 3. The adapter position of a tapped item goes to one IntListener. The
 * Context used for image loading is captured in createItemViewHolder, so bindItem depends on at
 * least one holder having been created first. A holder receives the listener only when it is
 * bound.
 */
package com.seldanor.movieneed.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.seldanor.movieneed.R;
import com.seldanor.movieneed.util.IntCallbacks.IntListener;
import com.seldanor.movieneed.util.RoundedCornersTransformation;

public class SimilarAdapter extends RecyclerView.Adapter<SimilarAdapter.SimilarViewHolder> {


    private final Cursor cursor;
    private final boolean ready;
    private Context context;
    private IntListener listener;

    @Override
    public void onBindViewHolder(SimilarViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public SimilarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Positions the shared cursor first, so every getString below reads this row.
     */
    public void bindItem(final SimilarViewHolder holder, final int position) {
        cursor.moveToPosition(position);
        final String posterUrl;
        posterUrl = cursor.getString(2);
        // Try the offline cache first, then fall back to loading with an error placeholder
        Picasso.with(context)
                .load(posterUrl)
                .networkPolicy(NetworkPolicy.OFFLINE, new NetworkPolicy[0])
                .transform(new RoundedCornersTransformation(10, 10))
                .fit()
                .centerCrop()
                .into(holder.posterView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                        // This second load drops the offline policy, so the network may be used,
                        // and it shows the error image if that load also fails. Neither success
                        // callback does anything.
                        Picasso.with(context).load(posterUrl).error(R.drawable.ic_error_image).fit().centerCrop().into(holder.posterView, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                            }
                        });

                    }
                });
        holder.posterView.setAdjustViewBounds(true);

        String movieName = cursor.getString(3);
        holder.nameView.setText(movieName);
        holder.setListener(listener);

    }

    @Override
    public int getItemCount() {
        // A null cursor counts as zero items, so bindItem, which reads the cursor, is never called
        // for it.
        if(cursor!=null){
            return cursor.getCount();
        }
        return 0;
    }

    public SimilarAdapter(Cursor cursor) {
        this.cursor = cursor;
        ready = false;
    }

    public SimilarViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        // Saved for the Picasso calls in bindItem; each new holder overwrites it with its parent's
        // context.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.satya_item_similar_movie, parent, false);
        return new SimilarViewHolder(view);
    }

    public Cursor getCursor() {
        return cursor;
    }

    public void setListener(IntListener listener){
        this.listener = listener;
    }

    /**
     * This class is static, so clicks reach only the listener copied in at bind time, not the
     * adapter's field.
     */
    static class SimilarViewHolder extends RecyclerView.ViewHolder{
        final ImageView posterView;
        final TextView nameView;
        private IntListener listener;

        SimilarViewHolder(final View view) {
            super(view);
            posterView = view.findViewById(R.id.similar_movie_poster);
            nameView = view.findViewById(R.id.name);
            view.setClickable(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click that arrives before any listener has been bound is ignored.
                    if(listener!=null){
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
