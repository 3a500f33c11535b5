/*
 * Lists videos from one of three sources picked by the fragment arguments: all videos, playback
 * history, or one folder. It plays a tapped video and supports long-press multi-selection with
 * play, delete and details actions. Touch handling matches the folder list: an item-touch listener
 * feeds a gesture detector without consuming events, and actionMode marks selection mode. Each
 * toggle invalidates the bar so the play action shows only for a single selection. Deleting
 * removes the rows and their history entries at once, then deletes the videos on a background
 * AsyncTask and asks the activity to reload.
 */
package com.seldanor.movieneed.VideoPlay.fragments;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.seldanor.movieneed.R;
import com.seldanor.movieneed.VideoPlay.Playme_Activities.Playme_MainActivity;
import com.seldanor.movieneed.VideoPlay.Playme_Activities.Playme_VideoPlayerActivity;
import com.seldanor.movieneed.VideoPlay.Playme_Utils.FileSizeFormatter;
import com.seldanor.movieneed.VideoPlay.Playme_Utils.MediaScanner;
import com.seldanor.movieneed.VideoPlay.Playme_Utils.Playme_MyRecyclerView;
import com.seldanor.movieneed.VideoPlay.Playme_Utils.PlaybackHistory;
import com.seldanor.movieneed.VideoPlay.adapter.VideoAdapter;
import com.seldanor.movieneed.VideoPlay.model.VideoItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own touch listener, action-mode callback and click handler, in the same way as
 * FolderListFragment.
 */
public class VideoListFragment extends Fragment implements RecyclerView.OnItemTouchListener, ActionMode.Callback,
        View.OnClickListener {

    private Context context;
    private Playme_MyRecyclerView recyclerView;
    private VideoAdapter adapter;
    private List<VideoItem> videos = new ArrayList<>();
    private View rootView;
    private ActionMode actionMode;
    private GestureDetectorCompat gestureDetector;
    /**
     * Kept from onCreateView so that onResume can choose the title from the same source the list
     * was loaded from.
     */
    private Bundle arguments;

    public static VideoListFragment newInstance() {
        return new VideoListFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.playme_fragment_videos_list, container, false);

        // The branches below test the arguments in a fixed order: null, then "history", then
        // folder.
        arguments = getArguments();

        // No arguments means all videos, from Playme_MainActivity.allVideos. A non-null "history"
        // argument means playback history. Otherwise the videos come from the folder in
        // "folder_path".
        if (arguments == null){
            // Uses the activity's list object itself, so the adapter and the activity share it.
            videos = Playme_MainActivity.allVideos;
        } else if (arguments.getString("history") != null){
            List<VideoItem> history = PlaybackHistory.getHistory(context);
            // When getHistory returns null, videos keeps its initial empty list, so the screen
            // shows no rows.
            if (history != null){
                videos = history;
            }
        } else {
            // The path is the one FolderListFragment put under "folder_path" when the folder was
            // tapped.
            videos = new MediaScanner(getActivity()).getVideosInFolder(arguments.getString("folder_path"));
        }

        adapter = new VideoAdapter(context, videos);

        recyclerView = rootView.findViewById(R.id.rv_videos);
        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(context);
        recyclerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(recyclerLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Replaces the manager set above with a new default LinearLayoutManager, which is also
        // vertical, so the list's layout is the same.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(context, new VideoGestureListener());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Uses the same checks as onCreateView: null shows "all videos", "history" shows the
        // history title, and otherwise the folder name passed in the arguments is shown.
        if (arguments == null){
            ((Playme_MainActivity) getActivity())
                    .setActionBarTitle(getResources().getString(R.string.all_videos));
        } else if (arguments.getString("history") != null){
            ((Playme_MainActivity) getActivity())
                    .setActionBarTitle(context.getResources().getString(R.string.history));
        } else {
            ((Playme_MainActivity) getActivity())
                    .setActionBarTitle(arguments.getString("folder_name"));
        }

    }

    @Override
    public void onClick(View view) {

        if(view != null && view.getId() == R.id.video_item){
            int pos = recyclerView.getChildAdapterPosition(view);

            if (actionMode != null) {
                toggleSelection(pos);
                // Makes the bar call onPrepareActionMode again, so the play item's visibility
                // follows the new selected count.
                actionMode.invalidate();
                if (adapter.getSelectedCount() == 0) {
                    actionMode.finish();
                }
            } else {
                playVideo(pos);
            }
        }
    }


    @Override
    public void onPause() {
        // Finishing the bar on pause clears the selection through onDestroyActionMode before the
        // user leaves.
        if (actionMode != null){
            actionMode.finish();
        }
        super.onPause();
    }

    private void playVideo(int pos) {

        // Skips the call if the fragment is detached or the position is negative, as with
        // RecyclerView.NO_POSITION (-1).
        if (isAdded() && pos >= 0) {
            Intent playVideoIntent = new Intent(getActivity(), Playme_VideoPlayerActivity.class);

            if (videos.get(pos).getPath() != null) {
                Bundle videoInfo = new Bundle();
                // The player gets the whole list plus the tapped index. For example, tapping the
                // third row sends index 2 with all the rows.
                videoInfo.putInt("video_index", pos);
                // putSerializable needs a Serializable, so this cast throws at runtime if the
                // list's class does not implement it.
                videoInfo.putSerializable("video_list", (Serializable) videos);
                playVideoIntent.putExtra("video_info", videoInfo);

                startActivity(playVideoIntent);

            }
        }
    }

    private void toggleSelection(int idx) {
        adapter.toggleSelection(idx);
        actionMode.setTitle(getString(R.string.selected_count, adapter.getSelectedCount()));
    }

    private class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {

            onClick(recyclerView.findChildViewUnder(event.getX(), event.getY()));
            return super.onSingleTapConfirmed(event);
        }

        @Override
        public void onLongPress(MotionEvent event) {
            View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
            if (actionMode == null && child != null) {
                actionMode = getActivity().startActionMode(VideoListFragment.this);
                toggleSelection(recyclerView.getChildAdapterPosition(child));
                super.onLongPress(event);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.playme_menu_cab_videos, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Shows the first menu item for exactly one selection and hides it for more than one. At
        // zero selections its visibility is left as it was. Returning true tells the bar the menu
        // changed.
        if (adapter.getSelectedCount() == 1) {
            menu.getItem(0).setVisible(true);
        } else if (adapter.getSelectedCount() > 1){
            menu.getItem(0).setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        final List<Integer> selectedPositions = adapter.getSelectedPositions();

        switch(item.getItemId()){
            case R.id.menu_play:
                // Plays the video at the first selected position, which is the only one while the
                // play item is visible.
                playVideo(selectedPositions.get(0));
                return true;
            case R.id.menu_delete:
                final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.playme_dialog_box_delete, null);

                TextView message = dialogView.findViewById(R.id.message);

                TextView title = dialogView.findViewById(R.id.title_text);
                title.setText(getResources().getString(R.string.delete_video));
                message.setText(getResources().getString(R.string.this_will_delete_video));
                Button ok = dialogView.findViewById(R.id.btn_ok);
                Button cancel = dialogView.findViewById(R.id.btn_cancel);

                final Dialog deleteDialog = new Dialog(getActivity(), R.style.CustomDialog);
                deleteDialog.setContentView(dialogView);
                deleteDialog.show();

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<Long> videoIds = new ArrayList<>();
                        // Walks the selected positions from last to first. If they are ascending,
                        // removing a higher row leaves the lower positions valid.
                        for (int i = selectedPositions.size()-1; i >= 0; i--) {
                            int pos = selectedPositions.get(i);
                            // The item is read before removeItem, so its id and path belong to the
                            // selected row.
                            VideoItem video = videos.get(pos);
                            videoIds.add(video.getId());
                            adapter.removeItem(pos);

                            // Drops the video's path from playback history at once, while the file
                            // itself is deleted later in the background.
                            PlaybackHistory.removeFromHistory(context, video.getPath());
                        }
                        // The id list goes to execute as one varargs element, which deleteVideos
                        // reads as videoIds[0].
                        new VideoDeleteTask().execute(videoIds);
                        deleteDialog.dismiss();
                        mode.finish();
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteDialog.dismiss();
                    }
                });

                return true;

            case R.id.menu_details:
                View dialogViewDetails;
                Dialog detailsDialog;
                Button btnOk;
                // One selection fills every detail field from that video; any other count shows
                // the count and the total size.
                if (adapter.getSelectedCount() == 1){
                    dialogViewDetails = LayoutInflater.from(getActivity()).inflate(R.layout.playme_dialog_box_details_video, null);

                    TextView videoTitle = dialogViewDetails.findViewById(R.id.video_title);
                    TextView videoName = dialogViewDetails.findViewById(R.id.video_name);
                    TextView path = dialogViewDetails.findViewById(R.id.video_path);
                    TextView dateAdded = dialogViewDetails.findViewById(R.id.video_date_added);
                    TextView mime = dialogViewDetails.findViewById(R.id.video_mime);
                    TextView resolution = dialogViewDetails.findViewById(R.id.video_resolution);
                    TextView duration = dialogViewDetails.findViewById(R.id.video_duration);
                    TextView size = dialogViewDetails.findViewById(R.id.video_size);

                    btnOk = dialogViewDetails.findViewById(R.id.btn_ok);

                    for (int i = selectedPositions.size() -1; i >= 0; i--) {
                        int pos = selectedPositions.get(i);
                        videoTitle.setText(videos.get(pos).getTitle());
                        videoName.setText(videos.get(pos).getName());
                        path.setText(videos.get(pos).getPath());
                        dateAdded.setText(videos.get(pos).getDateAdded());
                        mime.setText(videos.get(pos).getMimeType());
                        resolution.setText(videos.get(pos).getResolution());
                        duration.setText(videos.get(pos).getDuration());
                        size.setText(videos.get(pos).getFormattedSize());
                    }

                } else {
                    dialogViewDetails = LayoutInflater.from(getActivity()).inflate(R.layout.playme_dialog_box_details_multiple_video, null);

                    TextView videoSize = dialogViewDetails.findViewById(R.id.video_size);

                    btnOk = dialogViewDetails.findViewById(R.id.btn_ok);

                    TextView totalSelected = dialogViewDetails.findViewById(R.id.total_selected);

                    totalSelected.setText(adapter.getSelectedCount()+"");

                    long totalSize = 0;
                    // Adds up getSize over the selection. For example, sizes of 4000 and 6000 give
                    // 10000, which formatSize renders.
                    for (int i = selectedPositions.size() -1; i >= 0; i--) {
                        totalSize += videos.get(selectedPositions.get(i)).getSize();
                    }

                    videoSize.setText(FileSizeFormatter.formatSize(totalSize,false));
                }

                detailsDialog = new Dialog(getActivity(), R.style.CustomDialog);
                detailsDialog.setContentView(dialogViewDetails);
                detailsDialog.show();

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        detailsDialog.dismiss();
                    }
                });

        }
        // Reached by the details case and by any unknown menu id.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing actionMode lets the next long press open a new bar; clearing the adapter's
        // selection unmarks the rows.
        actionMode = null;
        adapter.clearSelection();
    }

    /**
     * An inner class, so it reads the fragment's context field when the deletion runs.
     */
    public class VideoDeleteTask extends AsyncTask<List<Long>, Void, Void> {

        @SafeVarargs
        protected final Void deleteVideos( List<Long>... videoIds ) {
            // Only the first list is used, because execute is always given one list.
            new MediaScanner(context).deleteVideos(videoIds[0]);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            onDeleteComplete(result);
        }
        protected void onPreExecute(){}

        /**
         * Uses the activity kept in context, as the fragment may be detached (rotation, another
         * screen) before the task finishes.
         */
        protected void onDeleteComplete(Void result) {
            ((Playme_MainActivity)context).loadVideos(true);
        }

        @Override
        protected Void doInBackground(List<Long>[] params) {
            return deleteVideos(params);
        }
    }
}
