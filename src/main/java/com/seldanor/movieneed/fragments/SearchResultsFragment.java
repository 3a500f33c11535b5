/*
 * Shows, in a grid, the movie or TV rows the content provider holds for the mode passed in its
 * arguments. onCreateView reads the arguments into fields, titles the toolbar, ties it to the
 * activity's drawer and gives the grid an adapter with no cursor yet. onActivityCreated then
 * starts loader 0, whose query is built from those same fields. Each finished load swaps its
 * cursor into the adapter and shows or hides the empty message. The flags that pick the projection
 * also go to the adapter, so it reads the column order that was queried.
 */
package com.seldanor.movieneed.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.seldanor.movieneed.R;
import com.seldanor.movieneed.TableColumns;
import com.seldanor.movieneed.adapter.MovieGridAdapter;
import com.seldanor.movieneed.satya_data.MovieContract;

/**
 * Grid of the movie rows the provider holds for one mode, given as Intent.EXTRA_TEXT: a list mode
 * (Popular, Trending, ...), TvShow, Bookmarks, or "Search Movies" with a "keyword" or a "cat".
 */
public class SearchResultsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /** tvColumns reordered to where MovieGridAdapter reads them: id at 1, name at 7, poster_path at 10. */
    private static final String[] tvGridColumns = {"tv._id", "id", "overview", "first_air_date",
            "original_name", "original_language", "page", "name", "backdrop_path", "popularity",
            "poster_path", "vote_count", "vote_average", "favoured", "shown", "downloaded", "mode"};
    /** movieColumns with title at 7 and poster_path at 14, where search mode reads them. */
    private static final String[] searchColumns = {"movies._id", "page", "favoured", "adult",
            "overview", "release_date", "id", "title", "original_language", "original_title",
            "backdrop_path", "popularity", "vote_count", "vote_average", "poster_path", "shown",
            "downloaded", "mode", "is_movie"};
    /**
     * Set once in onCreateView and read by the loader callbacks; onActivityCreated, which starts
     * the loader, runs after onCreateView, so they are filled before the query is built.
     */
    private String searchMode;
    private String keyword;
    private String category;
    private boolean isLocal;
    private boolean isTv;
    private boolean isSearch;
    private View rootView;
    private MovieGridAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        Bundle arguments = getArguments();
        // The arguments must carry Intent.EXTRA_TEXT, since the three equals calls below run on
        // it. At most one of the flags is true; any other mode leaves all three false and selects
        // rows by mode.
        searchMode = arguments.getString(Intent.EXTRA_TEXT);
        keyword = arguments.getString("keyword");
        category = arguments.getString("cat");
        isLocal = searchMode.equals("Bookmarks");
        isTv = searchMode.equals("TvShow");
        isSearch = searchMode.equals("Search Movies");

        rootView = inflater.inflate(R.layout.satya_fragment_movies, container, false);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        // Titled before it becomes the action bar, which then keeps this title.
        if (keyword != null) {
            toolbar.setTitle(keyword);
        } else if (category != null) {
            toolbar.setTitle(arguments.getString("catTitle"));
        } else {
            toolbar.setTitle(searchMode);
        }
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        // The hosting activity must hold a view with id drawer_layout; syncState makes the toolbar
        // icon match whether the drawer is open.
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                activity, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // Starts with no cursor; rows arrive through onLoadFinished.
        adapter = new MovieGridAdapter(activity, isLocal, isTv, isSearch, null, 0);
        GridView gridView = rootView.findViewById(R.id.gridview_movies);
        gridView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        getLoaderManager().initLoader(0, null, this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Only TvShow reads the TV table; Bookmarks and all searches read the movie table.
        // Examples: mode Popular gives mode = 'Popular' on movies. Keyword 'star' gives title LIKE
        // '%star%' with searchColumns. A cat of '28' with no keyword keeps mode = ? but binds
        // '28', so it matches rows stored with that category as their mode. Bookmarks gives
        // favoured = '1'. A keyword wins over a cat when both are given.
        Uri uri = isTv ? MovieContract.TvContract.contentUri : MovieContract.MoviesContract.contentUri;
        String[] projection = isSearch ? searchColumns : isTv ? tvGridColumns : TableColumns.movieColumns;
        String selection = "mode = ?";
        String[] selectionArgs = {searchMode};
        if (isLocal) {
            selection = "favoured = ?";
            selectionArgs = new String[]{"1"};
        } else if (isSearch && keyword != null) {
            selection = "title LIKE ?";
            selectionArgs = new String[]{"%" + keyword + "%"};
        } else if (isSearch && category != null) {
            selectionArgs = new String[]{category};
        }
        // A null sort order leaves the row order to the provider.
        return new CursorLoader(getActivity(), uri, projection, selection, selectionArgs, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The cursor belongs to the loader, which closes it; the adapter only reads it. The count
        // is taken after the swap, so an empty result, including zero bookmarks, shows its message
        // and a later non-empty one hides it.
        adapter.swapCursor(cursor);
        TextView emptyView = rootView.findViewById(R.id.empty);
        if (adapter.getCount() == 0) {
            emptyView.setText(isLocal ? R.string.bookmarks_empty : R.string.no_data);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Called before the loader closes its cursor; the adapter drops it so the grid stops
        // reading from it.
        adapter.swapCursor(null);
    }
}
