/*
 * Exercises the movie content provider through the app's ContentResolver under Robolectric, never
 * calling the provider object directly. Each test builds rows as ContentValues and writes them
 * through table or item URIs. It then reads them back with the count helper, checking
 * replace-on-conflict keys, updates and deletes by id or selection, bulkInsert return counts and
 * the rejection of unmatched URIs.
 */
package com.seldanor.movieneed.satya_data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The provider as the app reaches it, through the content resolver and the contract's URIs. */
@RunWith(RobolectricTestRunner.class)
public class Satya_MovieProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Builds a movies row keyed by id; mode is fixed, so rows differ only by id and title.
     */
    private static ContentValues movie(String id, String title) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("title", title);
        values.put("mode", "Popular");
        return values;
    }

    /**
     * With no arguments the selection args go in as null, so count(uri, null) is a plain full
     * query; try-with-resources closes the cursor once its row count is read.
     */
    private int count(Uri uri, String selection, String... args) {
        try (Cursor cursor = resolver.query(uri, null, selection, args.length == 0 ? null : args, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void movieRowsInsertQueryUpdateDelete() {
        Uri movies = MovieContract.MoviesContract.contentUri;
        // The returned item URI carries the new row id (1), not the movie id 11.
        assertEquals(MovieContract.MoviesContract.buildUri(1), resolver.insert(movies, movie("11", "Alpha")));
        resolver.insert(movies, movie("12", "Beta"));
        // A second insert of id 11 replaces its row.
        resolver.insert(movies, movie("11", "Alpha 2"));
        // Three inserts leave two rows, for ids 11 and 12, since the third replaced the first.
        assertEquals(2, count(movies, null));

        // The item path is the movie id 12, not a row id; it finds Beta, whose row id is 2.
        Uri beta = movies.buildUpon().appendPath("12").build();
        try (Cursor cursor = resolver.query(beta, new String[]{"title"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Beta", cursor.getString(0));
        }
        ContentValues favoured = new ContentValues();
        favoured.put("favoured", 1);
        // The item-URI update touches only Beta; the next one reaches Alpha 2 through a selection
        // on the table URI, so both rows end up favoured.
        assertEquals(1, resolver.update(beta, favoured, null, null));
        assertEquals(1, resolver.update(movies, favoured, "title = ?", new String[]{"Alpha 2"}));
        assertEquals(2, count(movies, "favoured = ?", "1"));

        // After Beta goes by its item URI, a table-URI delete with no selection removes the one
        // row left.
        assertEquals(1, resolver.delete(beta, null, null));
        assertEquals(1, resolver.delete(movies, null, null));
        assertEquals(0, count(movies, null));
    }

    @Test
    public void bulkInsertCountsRowsInOneTable() {
        // i % 2 gives id_genres 0, 1, 0 for rows 0, 1, 2, all under movie_id "none".
        ContentValues[] genres = new ContentValues[3];
        for (int i = 0; i < genres.length; i++) {
            genres[i] = new ContentValues();
            genres[i].put("name", "Genre " + i);
            genres[i].put("id_genres", String.valueOf(i % 2));
            genres[i].put("movie_id", "none");
        }
        // Rows 0 and 2 share (movie_id, id_genres), so the second replaces the first.
        assertEquals(3, resolver.bulkInsert(MovieContract.GenresContract.contentUri, genres));
        // bulkInsert returned 3, one per value passed, although replacement leaves only 2 rows.
        assertEquals(2, count(MovieContract.GenresContract.contentUri, null));
        // The genres item path selects by movie_id, and both remaining rows have "none".
        assertEquals(2, count(MovieContract.GenresContract.contentUri.buildUpon().appendPath("none").build(), null));
        ContentValues similar = new ContentValues();
        similar.put("id_old", "5");
        similar.put("name", "Show");
        assertEquals(1, resolver.bulkInsert(MovieContract.SimilarTvContract.contentUri, new ContentValues[]{similar}));
    }

    @Test
    public void unknownUriIsRejected() {
        // Same authority as the contract URIs, but a path the provider does not match.
        Uri unknown = Uri.parse("content://com.seldanor.movieneed/nothing");
        try {
            resolver.query(unknown, null, null, null, null);
            fail("query");
        } catch (UnsupportedOperationException expected) {
        }
        try {
            resolver.insert(unknown, new ContentValues());
            fail("insert");
        } catch (UnsupportedOperationException expected) {
        }
        try {
            // Insert is accepted only on table URIs; an item URI throws just as an unknown one
            // does.
            resolver.insert(MovieContract.MoviesContract.buildUri(3), movie("3", "Item"));
            fail("insert on an item URI");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void similarRowsKeepEverySimilarItemOfASource() {
        // Both similar tables are checked with the same replace rule.
        Uri[] tables = {MovieContract.SimilarMoviesContract.contentUri, MovieContract.SimilarTvContract.contentUri};
        for (Uri table : tables) {
            // Id 22 is saved twice against source 5.
            for (String id : new String[]{"21", "22", "22"}) {
                ContentValues similar = new ContentValues();
                similar.put("id_old", "5");
                similar.put("id", id);
                resolver.insert(table, similar);
            }
            // Two similar items for source 5; saving 22 again replaces its row.
            assertEquals(2, count(table.buildUpon().appendPath("5").build(), null));
        }
    }
}
