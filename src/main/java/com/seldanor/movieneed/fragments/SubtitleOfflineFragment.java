/*
 * Shows the subtitles saved offline for the movie now playing, grouped by language in a
 * RecyclerView. onCreateView inflates the layout, keeps the fragment, views, database helper and
 * progress dialog in static fields, then calls loadSubtitles. loadSubtitles queries rows for
 * Satya_VideoPlayerActivity.movieAlias and groups them by language in sorted order. It builds both
 * a list of SubtitleGroup objects and a flat MatrixCursor, and hands both to LanguageGroupAdapter.
 * Since all state is static, loadSubtitles and reloadAdapter work only after onCreateView has set
 * instance, offlineDatabase, recyclerView and emptyView.
 */
package com.seldanor.movieneed.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldanor.movieneed.R;
import com.seldanor.movieneed.adapter.LanguageGroupAdapter;
import com.seldanor.movieneed.satya_activity.Satya_VideoPlayerActivity;
import com.seldanor.movieneed.satya_data.DatabaseHelper;
import com.seldanor.movieneed.satya_data.LanguageData;
import com.seldanor.movieneed.satya_data.SubtitleEntry;
import com.seldanor.movieneed.satya_data.SubtitleGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SubtitleOfflineFragment extends Fragment {

    static List<SubtitleEntry> subtitles;
    static SubtitleOfflineFragment instance;
    public static RecyclerView recyclerView;
    public static TextView emptyView;
    static List<SubtitleEntry> currentGroup;
    static List<SubtitleGroup> groups;
    static RecyclerView.LayoutManager layoutManager;
    static String currentAlias = "";
    static DatabaseHelper offlineDatabase;
    public static LanguageGroupAdapter adapter;
    /**
     * Columns of the flat cursor given to the adapter; each row is one subtitle, listed in the
     * same order as the groups.
     */
    static String[] columns = new String[]{"language", "title", "rating", "subtitleId"};
    static MatrixCursor cursor = new MatrixCursor(columns);
    public static ProgressDialog progressDialog;


    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.satya_fragment_subtitle_offline, container, false);
        instance = this;
        progressDialog = new ProgressDialog(instance.getActivity());
        offlineDatabase = new DatabaseHelper(getContext());
        recyclerView = view.findViewById(R.id.rccSubtitleOffline);
        emptyView = view.findViewById(R.id.tv_nothing);
        loadSubtitles();
        return view;
    }

    public static void loadSubtitles() {
        subtitles = new ArrayList<>();
        currentGroup = new ArrayList<>();
        SubtitleOfflineFragment.cursor = new MatrixCursor(columns);
        // The alias is quoted with sqlEscapeString, so quotes inside it stay part of the value
        // instead of ending the SQL string.
        String query = "SELECT * FROM subtitleoffline WHERE alias =" + DatabaseUtils.sqlEscapeString(String.valueOf(Satya_VideoPlayerActivity.movieAlias)) + " ORDER BY _id ASC";
        Cursor rows = offlineDatabase.query(query);

        // With no matching rows, nothing below runs: emptyView keeps its visibility and any
        // adapter from an earlier load stays attached.
        if (rows.getCount() > 0) {
            while (rows.moveToNext()) {
                // Column 5 holds the row's alias, checked again against movieAlias. currentAlias
                // ends up as the last row's alias, and that single value is passed to every
                // LanguageData below.
                currentAlias = rows.getString(5);
                if (currentAlias.equals(Satya_VideoPlayerActivity.movieAlias))
                    subtitles.add(new SubtitleEntry(rows.getString(1), rows.getString(2), rows.getString(3), rows.getString(4), rows.getString(6)));
            }
            // emptyView is only hidden here, never made visible again.
            if (subtitles.size() > 0)
                emptyView.setVisibility(View.INVISIBLE);

            /**
             *  Group subtitle entries by their language
             */

            groups = new ArrayList<>();
            HashMap<String, ArrayList<SubtitleEntry>> grouped = new HashMap<>();
            for (SubtitleEntry entry : subtitles) {
                String key = entry.getLanguage();

                // The first entry seen for a language creates that language's list.
                if (grouped.get(key) == null)
                    grouped.put(key, new ArrayList<SubtitleEntry>());

                grouped.get(key).add(entry);

            }
            Object[] keys = grouped.keySet().toArray();
            // Languages are sorted in natural String order, so "English" comes before "French".
            // Entries within a language keep the ascending _id order of the query.
            Arrays.sort(keys);
            for (Object key : keys) {
                List<LanguageData> items = new ArrayList<>();
                currentGroup = grouped.get(key);
                for (int i = 0; i < currentGroup.size(); i++) {
                    items.add(new LanguageData(currentGroup.get(i).getTitle(), currentGroup.get(i).getRating(), currentGroup.get(i).getSubtitleId(), currentAlias, currentGroup.get(i).filePath));
                    // The shared cursor, new on each load, gets one row per entry, in the same
                    // order as the groups and their entries.
                    SubtitleOfflineFragment.cursor.addRow(new Object[]{key.toString(), currentGroup.get(i).getTitle(), currentGroup.get(i).getRating(), currentGroup.get(i).getSubtitleId()});
                }
                groups.add(new SubtitleGroup(key.toString(), items));
            }
            // The adapter is rebuilt and reattached on every load that finds rows.
            adapter = new LanguageGroupAdapter(groups, SubtitleOfflineFragment.cursor, instance.getContext());
            layoutManager = new LinearLayoutManager(instance.getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        // The query cursor is closed on both paths, whether or not rows were found.
        rows.close();
    }

    /**
     * Reads the database only when no adapter exists yet. Otherwise it reattaches the existing
     * adapter with a new vertical layout manager and refreshes it, without new data.
     */
    public static void reloadAdapter() {
        if (adapter == null)
            loadSubtitles();
        else {
            layoutManager = new LinearLayoutManager(instance.getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

}
