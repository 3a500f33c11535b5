/*
 * Shows a grid of movie genres read from the genres content provider through a cursor loader,
 * refetches that table over the network, and opens a SearchResultsFragment for a tapped genre or a
 * submitted search query. On the first resume, setupRefresh deletes the stored genres and starts a
 * CategoryLoader with this fragment as its listener. Meanwhile the loader watching the genres URI
 * hands cursors to the adapter in onLoadFinished. Both a tap and a search clear the back stack and
 * replace frag_container. The tapped grid position is kept across recreation in the saved-state
 * bundle and reapplied once the cursor arrives.
 */
package com.seldanor.movieneed.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldanor.movieneed.R;
import com.seldanor.movieneed.TableColumns;
import com.seldanor.movieneed.adapter.GenreAdapter;
import com.seldanor.movieneed.category.CategoryLoader;
import com.seldanor.movieneed.satya_data.MovieContract;
import com.seldanor.movieneed.util.BooleanCallback;
import com.seldanor.movieneed.util.CommonUtils;

import java.util.ArrayList;

public class GenresFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor>, BooleanCallback {
    /**
     * Mode value matched against the mode column when onQueryTextSubmit clears cached search rows.
     */
    private String searchMode = "Search Movies";
    private ArrayList<Object> movieList;
    private Activity activity;
    /**
     * Starts true so that only the first onResume runs setupRefresh; later resumes just restart
     * the loader.
     */
    private Boolean needsRefresh = true;
    private Boolean dataLoaded = false;
    private Boolean initialized = true;
    private boolean isLoading;
    private boolean hasError;
    private SearchView searchView;
    private View rootView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Index of the last tapped tile, or INVALID_POSITION when none, in which case nothing is saved
     * or reselected.
     */
    private int selectedPosition = GridView.INVALID_POSITION;
    /**
     * Picks which table a search submission clears: the movies table when true, the TV table
     * otherwise.
     */
    private boolean useSearchTable = true;
    private GenreAdapter adapter;
    private GridView gridView;

    /**
     * Builds a new CategoryLoader on each call and sets this fragment as its listener, which makes
     * onResult this class's BooleanCallback entry point.
     */
    private void loadData() {

        CategoryLoader categoryLoader = new CategoryLoader(getActivity());
        categoryLoader.listener = this;
        categoryLoader.execute();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The raw cast lets the list of Object pass where a list of Parcelables is required, under
        // the key onCreate reads back.
        outState.putParcelableArrayList("movieList", (ArrayList) movieList);

        // Stored only after a tap, so onCreateView's containsKey check leaves the position invalid
        // otherwise.
        if (selectedPosition != GridView.INVALID_POSITION)
            outState.putInt("selected_position", selectedPosition);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null && savedInstanceState.containsKey("movieList")) {
            movieList = (ArrayList) savedInstanceState.getParcelableArrayList("movieList");

            setHasOptionsMenu(true);

            activity = getActivity();

            initialized = true;
        }

        // Without a saved list an empty one is made, so movieList is not null once onCreate
        // returns.
        if (movieList == null)
            movieList = new ArrayList<>();

        setHasOptionsMenu(true);

        activity = getActivity();

        initialized = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            setupRefresh();
            needsRefresh = false;
        }

        // Re-queries the genres URI on every resume, so rows written while paused show up; it uses
        // the same id 0 as initLoader.
        getLoaderManager().restartLoader(0, null, this);

        // Status bar colouring calls exist only from Lollipop, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final Activity activity = getActivity();
        View rootView = inflater.inflate(R.layout.satya_fragment_genres, container, false);
        // Kept in a field because onLoadFinished and onResult look up the empty view through it.
        this.rootView = rootView;

        swipeRefresh = rootView.findViewById(R.id.main_swipe_refresh);
        final Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // The drawer belongs to the hosting activity, not this fragment's layout, so it is found
        // through the activity and tied to this fragment's toolbar.
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                activity, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        );

        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();

        toolbar.setTitle("Genres");
        adapter = new GenreAdapter(getActivity(), null, 0);
        gridView = rootView.findViewById(R.id.gridview_genres);
        gridView.setAdapter(adapter);

        if (activity != null) {
            // Fit as many columns as the genre tile width allows
            gridView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // For example, a 1080 px wide grid with genres_width of 300 px gives
                            // round(3.6) = 4 columns. The listener stays registered, so this is
                            // recomputed on every layout pass.
                            gridView.setNumColumns((int) Math.round((double) gridView.getWidth() /
                                    activity.getResources().getDimensionPixelSize(R.dimen.genres_width)));
                        }
                    });
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Without a network the tap only shows a toast and selectedPosition keeps its old
                // value.
                if (CommonUtils.isNetworkAvailable(getActivity())) {
                    // The adapter's cursor is moved to the tapped row; column 1 is passed as "cat"
                    // and column 2 as "catTitle", in the order of TableColumns.genreColumns.
                    Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                    if (cursor != null) {
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        Bundle arguments = new Bundle();
                        SearchResultsFragment fragment = new SearchResultsFragment();
                        fragment.setArguments(arguments);
                        arguments.putString(Intent.EXTRA_TEXT, "Search Movies");
                        arguments.putString("cat",cursor.getString(1));
                        arguments.putString("catTitle",cursor.getString(2));

                        // Popping every back-stack entry first leaves this transaction as the only
                        // recorded one, so Back undoes just this replace.
                        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                        fragmentTransaction.replace(R.id.frag_container, fragment, "Search Movies")
                                .addToBackStack("last_fragment")
                                .commit();
                    }
                    // Recorded for any tap while online, even when the cursor was null.
                    selectedPosition = position;
                } else {
                    Toast.makeText(getContext(), "Network Not Available!", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Restored here, not in onCreate; onLoadFinished applies it once data is present.
        if (savedInstanceState != null && savedInstanceState.containsKey("selected_position"))
            selectedPosition = savedInstanceState.getInt("selected_position");

        return rootView;
    }

    /**
     * The genres table is emptied before fetching, so the grid refills only from the new load.
     * Without a network no load starts, so the spinner is stopped here instead of in onResult.
     */
    private void reloadData() {
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            getActivity().getContentResolver().delete(MovieContract.GenresContract.contentUri,null,null);

            loadData();
        } else {
            Toast.makeText(getContext(), "Network Not Available!", Toast.LENGTH_SHORT).show();
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Runs one reload at once and wires pull-to-refresh to the same reload; nothing happens while
     * detached from an activity.
     */
    private void setupRefresh() {
        if (getActivity() != null) {
            reloadData();
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    reloadData();
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        getLoaderManager().initLoader(0, null, this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Null selection, arguments and sort order request every genre row in the provider's
        // default order.
        return new CursorLoader(
                getActivity(),
                MovieContract.GenresContract.contentUri,
                TableColumns.genreColumns,
                null,
                null,
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {

        // swapCursor returns the old cursor without closing it, which leaves closing to the loader
        // that delivered it.
        adapter.swapCursor(cursor);
        dataLoaded = true;
        swipeRefresh.setRefreshing(false);

        if (selectedPosition != GridView.INVALID_POSITION) {
            // Posting delays the selection until the grid has laid out children. getChildAt takes
            // an index relative to the first visible row, e.g. position 10 with first visible 8
            // gives child 2.
            gridView.post(new Runnable() {
                @Override
                public void run() {
                    gridView.setSelection(selectedPosition);
                    View v = gridView.getChildAt(selectedPosition - gridView.getFirstVisiblePosition());
                    if (v != null)
                        v.requestFocus();
                }
            });
        }

        try {
            TextView emptyView = rootView.findViewById(R.id.empty);
            // An empty adapter shows the empty view with a message; otherwise the view is hidden.
            if (adapter.getCount() == 0) {
                if (!isLoading && !hasError) {
                    emptyView.setText(R.string.loading);
                    emptyView.setVisibility(View.VISIBLE);
                }
                emptyView.setText(R.string.bookmarks_empty);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // Drops the cursor so the adapter stops reading one the loader is releasing.
        adapter.swapCursor(null);
    }

    @Override
    public void onResult(boolean hasError) {
        // Stops the spinner whatever the outcome. On success with no rows it shows no_data; on
        // error the empty view is left as it was.
        swipeRefresh.setRefreshing(false);
        adapter.notifyDataSetChanged();
        if (!hasError) {
            TextView emptyView = rootView.findViewById(R.id.empty);
            if (adapter.getCount() == 0) {
                emptyView.setText(R.string.no_data);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        /** Inflate the menu; this adds items to the action bar if it is present. */
        inflater.inflate(R.menu.satya_menu, menu);

        final MenuItem searchItem = menu.findItem(R.id.action_search);

        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setSubmitButtonEnabled(true);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // The current child mode, language and region select which cached rows are
                // deleted. child_mode defaults to true, which stores pref_adult as "false".
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(getActivity());
                boolean childMode =
                        sharedPreferences.getBoolean("child_mode", true);
                String prefLanguage =
                        sharedPreferences.getString("language", "");
                String prefRegion =
                        sharedPreferences.getString("region", "");

                // Removes only rows matching this mode and preference set, in the table chosen by
                // useSearchTable.
                getActivity().getContentResolver().delete(
                        useSearchTable ? MovieContract.MoviesContract.contentUri
                                : MovieContract.TvContract.contentUri,
                        "mode = ? AND pref_adult = ? AND pref_lang = ? AND pref_region = ? ",
                        new String[]{
                                searchMode,
                                String.valueOf(!childMode),
                                prefLanguage,
                                prefRegion
                        });

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Bundle arguments = new Bundle();
                SearchResultsFragment fragment = new SearchResultsFragment();
                fragment.setArguments(arguments);
                arguments.putString(Intent.EXTRA_TEXT, "Search Movies");
                // The query goes to the results fragment under "keyword", where a genre tap
                // instead sends "cat" and "catTitle".
                arguments.putString("keyword", query);

                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // Unlike the genre tap, this replace is not added to the back stack.
                fragmentTransaction.replace(R.id.frag_container, fragment, "Search Movies")
                        .commit();
                // Returning false lets SearchView carry on with its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                return false;
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

}
