/*
 * Shows the folder list in a RecyclerView, opens a folder's video list on a tap, and lets a long
 * press start a contextual action bar for picking several folders to delete or inspect. Touches
 * reach the fragment as a RecyclerView item-touch listener, which passes each event to a gesture
 * detector without consuming it. The detector's single-tap and long-press callbacks then drive
 * onClick and the selection. The adapter holds the selection, while actionMode is set when the bar
 * starts and is cleared in onDestroyActionMode. Deleting removes the rows at once, deletes the
 * folders on a background AsyncTask, then asks the activity to reload its videos.
 */
package com.seldanor.movieneed.VideoPlay.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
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
import com.seldanor.movieneed.VideoPlay.Playme_Utils.FileSizeFormatter;
import com.seldanor.movieneed.VideoPlay.Playme_Utils.MediaScanner;
import com.seldanor.movieneed.VideoPlay.Playme_Utils.Playme_MyRecyclerView;
import com.seldanor.movieneed.VideoPlay.adapter.FolderAdapter;
import com.seldanor.movieneed.VideoPlay.model.PlaybackStats;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own touch listener, action-mode callback and click handler, so one instance ties the
 * list, the gesture detector and the contextual bar together.
 */
public class FolderListFragment extends Fragment implements RecyclerView.OnItemTouchListener, ActionMode.Callback,
        View.OnClickListener {
    private Context context;
    private Playme_MyRecyclerView recyclerView;
    private FolderAdapter adapter;
    /**
     * onCreateView replaces this empty list with the activity's shared folder list, and the
     * adapter is built on that same object.
     */
    private List<PlaybackStats> folders = new ArrayList<>();
    private View rootView;
    /**
     * Non-null only between a long press that starts the contextual bar and onDestroyActionMode.
     * Taps check it to decide between selecting a row and opening a folder.
     */
    private ActionMode actionMode;
    /**
     * Fed every touch by onInterceptTouchEvent; its FolderGestureListener turns taps and long
     * presses into clicks and selection.
     */
    private GestureDetectorCompat gestureDetector;


    public static FolderListFragment newInstance() {
        return new FolderListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that FolderDeleteTask can still reach the activity after the task's background
        // work ends.
        context = getActivity();
        rootView = inflater.inflate(R.layout.playme_fragment_folders, container, false);

        // This assigns the list rather than copying it, so this field and
        // Playme_MainActivity.sortedFolders refer to the same List object.
        folders = Playme_MainActivity.sortedFolders;
        adapter = new FolderAdapter(context, folders);

        recyclerView = rootView.findViewById(R.id.rv_folders);
        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(context);
        recyclerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(recyclerLayoutManager);
        // Tells the RecyclerView that adapter changes never resize the view itself, so it can skip
        // relaying itself out when rows change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Routes every touch on the list through onInterceptTouchEvent, which is where the gesture
        // detector sees it.
        recyclerView.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(context, new FolderGestureListener());
        return rootView;
    }

    @Override
    public void onResume() {
        // Runs each time the fragment comes back to the front, so the action-bar title and the
        // highlighted "folders" nav entry are reset after another fragment changed them.
        super.onResume();
        ((Playme_MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.folders));
        ((Playme_MainActivity) getActivity()).selectNavItem("folders");
    }

    @Override
    public void onPause() {
        // Finishing the bar here runs onDestroyActionMode, which clears the selection so it does
        // not outlive the visit to this screen.
        if (actionMode != null){
            actionMode.finish();
        }
        super.onPause();
    }
    @Override
    public void onClick(View view) {

        // The view is null when a tap lands between or below rows, because findChildViewUnder
        // finds no child there, so such taps do nothing.
        if(view != null && view.getId() == R.id.folder_item){
            int pos = recyclerView.getChildAdapterPosition(view);

            // In selection mode a tap toggles the row instead of opening it. Toggling off the last
            // selected row closes the bar.
            if (actionMode != null) {
                toggleSelection(pos);
                if (adapter.getSelectedCount() == 0) {
                    actionMode.finish();
                }
            } else {
                // VideoListFragment reads "folder_path" to scan that folder's videos and
                // "folder_name" as its action-bar title.
                Bundle args = new Bundle();
                args.putString("folder_path", folders.get(pos).getPath());
                args.putString("folder_name", folders.get(pos).getName());
                VideoListFragment videosFragment = new VideoListFragment();
                videosFragment.setArguments(args);

                FragmentTransaction transaction = getFragmentManager().beginTransaction()
                        .setCustomAnimations(android.R.animator.fade_in, 0)
                        .replace(R.id.flyt_show_frag, videosFragment, "open_folder");

                // The replace joins the back stack only when the stack is empty. For example, with
                // 0 entries, opening a folder pushes one entry. If a later open finds 1 entry, it
                // replaces the screen without pushing another.
                if(getFragmentManager().getBackStackEntryCount() >0){
                    transaction.commit();
                } else{
                    transaction.addToBackStack(null)
                            .commit();
                }
            }
        }
    }

    /**
     * Needs actionMode to be non-null, because the bar's title is rewritten with the new selected
     * count after every toggle.
     */
    private void toggleSelection(int idx) {
        adapter.toggleSelection(idx);
        actionMode.setTitle(getString(R.string.selected_count, adapter.getSelectedCount()));
    }

    private class FolderGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // A confirmed single tap arrives only after the double-tap timeout, so a quick double
            // tap never counts as two clicks. The view passed on may be null.
            onClick(recyclerView.findChildViewUnder(event.getX(), event.getY()));
            return super.onSingleTapConfirmed(event);
        }

        @Override
        public void onLongPress(MotionEvent event) {
            View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
            // A long press starts selection only when no bar is open and the press is on a row;
            // long presses during selection are ignored.
            if (actionMode == null && child != null) {
                // actionMode must be assigned before toggleSelection, which sets the title on it.
                actionMode = getActivity().startActionMode(FolderListFragment.this);
                toggleSelection(recyclerView.getChildAdapterPosition(child));
                super.onLongPress(event);
            }
        }
    }
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false lets the RecyclerView keep scrolling and handling its own touches; the
        // detector only observes them.
        return false;
    }

    /**
     * Left empty because onInterceptTouchEvent never returns true, which is the only case in which
     * RecyclerView calls this.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning true lets the contextual bar appear with the folder menu.
        mode.getMenuInflater().inflate(R.menu.playme_menu_cab_folders, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false reports that the menu was not changed, so the bar keeps it as first
        // inflated.
        return false;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        // Read once here and captured by the dialog listeners below, so the delete runs on the
        // selection as it was when the menu item was tapped.
        final List<Integer> selectedPositions = adapter.getSelectedPositions();

        switch(item.getItemId()){
            case R.id.menu_delete:
                final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.playme_dialog_box_delete, null);

                TextView message = dialogView.findViewById(R.id.message);

                TextView title = dialogView.findViewById(R.id.title_text);
                title.setText(getResources().getString(R.string.delete_folder));
                message.setText(getResources().getString(R.string.this_will_delete_folder));
                Button ok = dialogView.findViewById(R.id.btn_ok);
                Button cancel = dialogView.findViewById(R.id.btn_cancel);

                final Dialog deleteDialog = new Dialog(getActivity(), R.style.CustomDialog);
                deleteDialog.setContentView(dialogView);
                deleteDialog.show();

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<String> folderPaths = new ArrayList<>();
                        // Walks the selected positions from last to first. If they are in
                        // ascending order, removing a higher row first leaves the lower positions
                        // still pointing at their folders.
                        for (int i = selectedPositions.size()-1; i >= 0; i--) {
                            int pos = selectedPositions.get(i);
                            // The path is read before removeItem, while the row at pos is still
                            // the selected folder.
                            folderPaths.add(folders.get(pos).getPath());
                            adapter.removeItem(pos);
                        }
                        // The whole path list goes to execute as one varargs element, which
                        // deleteFolders reads back as folderPaths[0].
                        new FolderDeleteTask().execute(folderPaths);
                        deleteDialog.dismiss();
                        // Closing the bar after the rows are removed clears the selection through
                        // onDestroyActionMode.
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
                // One selected folder gets a dialog with its name, path, video count and size; any
                // other count gets the summary layout.
                if (adapter.getSelectedCount() == 1){
                    dialogViewDetails = LayoutInflater.from(getActivity()).inflate(R.layout.playme_dialog_box_details_folder, null);

                    TextView folderName = dialogViewDetails.findViewById(R.id.folder_name);
                    TextView folderPath = dialogViewDetails.findViewById(R.id.folder_path);
                    TextView totalVideos = dialogViewDetails.findViewById(R.id.total_videos);
                    TextView size = dialogViewDetails.findViewById(R.id.size);

                    btnOk = dialogViewDetails.findViewById(R.id.btn_ok);

                    for (int i = selectedPositions.size() -1; i >= 0; i--) {
                        int pos = selectedPositions.get(i);
                        folderName.setText(folders.get(pos).getName());
                        folderPath.setText(folders.get(pos).getPath());
                        // Locale.US keeps the count in ASCII digits whatever the device locale.
                        totalVideos.setText(String.format(Locale.US,"%d", folders.get(pos).getCount()));
                        size.setText(FileSizeFormatter.formatSize(folders.get(pos).getBytes(),false));
                    }

                } else {
                    dialogViewDetails = LayoutInflater.from(getActivity()).inflate(R.layout.playme_dialog_box_details_multiple_folder, null);

                    TextView videoSize = dialogViewDetails.findViewById(R.id.video_size);

                    btnOk = dialogViewDetails.findViewById(R.id.btn_ok);

                    TextView totalSelected = dialogViewDetails.findViewById(R.id.total_selected);

                    totalSelected.setText(adapter.getSelectedCount()+"");

                    // Sums the bytes of every selected folder. For example, folders of 1000 and
                    // 2500 bytes give 3500, which formatSize then renders.
                    long totalSize = 0;
                    for (int i = selectedPositions.size() -1; i >= 0; i--) {
                        totalSize += folders.get(selectedPositions.get(i)).getBytes();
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
        // Resetting to null lets the next long press start a fresh bar; clearing the adapter's
        // selection unmarks the rows.
        actionMode = null;
        adapter.clearSelection();
    }

    /**
     * An inner class, so it reads the fragment's context field when the deletion runs.
     */
    public class FolderDeleteTask extends AsyncTask<List<String>, Void, Void> {

        @SafeVarargs
        protected final Void deleteFolders(List<String>... folderPaths ) {
            // Only the first list is used; execute passes exactly one.
            new MediaScanner(context).deleteFolders(folderPaths[0]);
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
        protected Void doInBackground(List<String>[] params) {
            return deleteFolders(params);
        }
    }

}
