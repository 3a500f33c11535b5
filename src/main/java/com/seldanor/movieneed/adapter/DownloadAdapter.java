/*
 * Shows the rows of a download cursor in a RecyclerView as cards with a poster, an optional series
 * title, a name and a status taken from the row's status text. Binding moves the shared cursor to
 * the row and reads column 2 for the title, column 5 for the status and column 6 for the poster
 * URL. Play, retry and delete taps go to one IntPairListener as a pair of (adapter position,
 * action code). A long press moves the cursor to the pressed row and opens a context menu, so menu
 * handlers read that row through getCursor().
 */
package com.seldanor.movieneed.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.seldanor.movieneed.R;
import com.seldanor.movieneed.util.IntPairCallbacks.IntPairListener;
import com.seldanor.movieneed.util.RoundedCornersTransformation;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadViewHolder> {
    /**
     * Each adapter keeps its own cursor and context; its view holders read this adapter's cursor.
     */
    private Cursor cursor;
    private Context context;
    private IntPairListener listener;

    @Override
    public void onBindViewHolder(DownloadViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public DownloadAdapter(Cursor cursor, Context context) {
        this.cursor = cursor;
        this.context = context;
    }

    public void bindItem(final DownloadViewHolder holder, final int position) {
        // The cursor is shared by every row and by the click handlers, so it must be positioned
        // here before any getString.
        cursor.moveToPosition(position);
        String fileTitle = cursor.getString(2);
        String status;
        // The status text is matched by substring in this order: text containing "-1" is Failed,
        // other text containing "0" is Downloading, and anything else is Finish. For example, "-1"
        // gives Failed, "0" gives Downloading and "1" gives Finish. Each branch sets both buttons
        // because a recycled holder keeps the visibility left by its previous row.
        if(cursor.getString(5).contains("-1")){
            status = "Failed";
            holder.playButton.setVisibility(View.GONE);
            holder.retryButton.setVisibility(View.VISIBLE);
        } else if(cursor.getString(5).contains("0")){
            status = "Downloading";
            holder.playButton.setVisibility(View.GONE);
            holder.retryButton.setVisibility(View.GONE);
        } else {
            status = "Finish";
            holder.playButton.setVisibility(View.VISIBLE);
            holder.retryButton.setVisibility(View.GONE);
        }
        holder.statusView.setText(status);
        final String image = cursor.getString(6);
        // Try the offline cache first, then fall back to loading with an error placeholder
        Picasso.with(context).load(image).networkPolicy(NetworkPolicy.OFFLINE, new NetworkPolicy[0]).transform(new RoundedCornersTransformation(10, 10)).fit().centerCrop().into(holder.posterView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        Picasso.with(context).load(image).error(R.drawable.ic_error_image).fit().centerCrop().into(holder.posterView, new com.squareup.picasso.Callback() {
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
        // A title of the form "Name:::Rest" shows "Name" in titleView and "Rest" in nameView.
        // Without ":::", titleView is hidden.
        String displayName = fileTitle.trim();
        if(displayName.contains(":::")) {
            // With limit -1, trailing empty pieces are kept, so "Show:::" leaves an empty name.
            // Only the first two pieces are used, so "A:::B:::C" shows "A" and "B".
            String[] parts = displayName.split(":::", -1);
            String name = parts[0];
            displayName = parts[1];
            holder.titleView.setText(name);
            holder.titleView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }
        holder.nameView.setText(displayName.trim());
        // A holder copies the adapter's current listener only when it is bound, so a listener set
        // later reaches a row only when that row is bound again.
        holder.setListener(listener);
    }

    public DownloadViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.satya_list_download, parent, false);
        return new DownloadViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null cursor counts as empty, so bindItem, which reads the cursor, is never called
        // while the cursor is null.
        if(cursor!=null){
            return cursor.getCount();
        }
        return 0;
    }

    public Cursor getCursor() {
        return cursor;
    }

    public void setListener(IntPairListener listener) {
        this.listener = listener;
    }

    /**
     * A named listener type for download actions; it receives the same (position, code) pairs as
     * IntPairListener.
     */
    public interface DownloadActions extends IntPairListener {}

    /**
     * This is an inner class, not a static one, so the retry handler and the context menu can move
     * the adapter's cursor.
     */
    class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener{
        final TextView titleView;
        final TextView nameView;
        final TextView statusView;
        final ImageView posterView;
        final Button retryButton;
        final Button playButton;
        final Button deleteButton;
        private IntPairListener listener;

        DownloadViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.episode_name_download);
            nameView = view.findViewById(R.id.tvCity);
            statusView = view.findViewById(R.id.tvCondition);
            posterView = view.findViewById(R.id.list_image);
            playButton = view.findViewById(R.id.download_play);
            deleteButton = view.findViewById(R.id.download_del);
            retryButton = view.findViewById(R.id.download_retry);
            view.setClickable(true);
            view.setOnCreateContextMenuListener(this);

            // A tap on the row itself does nothing; only the buttons and the long-press menu act.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        // Code 0 means play, 1 means retry and 2 means delete; the listener must
                        // use the same numbers.
                        listener.onPair(getAdapterPosition(), 0);
                    }
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    if(listener!=null){
                        listener.onPair(getAdapterPosition(), 2);
                    }
                }
            });

            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    // Only retry moves the shared cursor to its row before notifying, so a
                    // listener that reads getCursor() sees the row to retry. Play and delete leave
                    // the cursor wherever the last bind or menu put it.
                    cursor.moveToPosition(getAdapterPosition());
                    if(listener!=null){
                        listener.onPair(getAdapterPosition(),1);
                    }
                }
            });
        }

        void setListener(IntPairListener listener) {
            this.listener = listener;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // A menu selection handler must match these ids, 1001 to 1003, and reads the
            // long-pressed row through getCursor().
            cursor.moveToPosition(getAdapterPosition());
            menu.add(0, 1001, 0, "Play");
            menu.add(0, 1002, 0, "Delete");
            menu.add(0, 1003, 0, "Delete with file");
        }
    }
}
