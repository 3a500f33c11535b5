/*
 * Opens the SQLite file dbsample_2.db at schema version 13 and, when the file is first created,
 * builds thirty tables that cache movie and TV listings, details, credits, videos, episodes,
 * downloads, stream links and offline subtitles. execute and query pass raw SQL straight to the
 * writable and readable database without bind arguments. Almost every column is TEXT, including
 * numbers such as vote_average and budget, so SQL sorting on them is textual: "10" sorts before
 * "9". Most tables carry a UNIQUE key with ON CONFLICT REPLACE, so saving a row whose key exists
 * swaps out the old row; reviews has no key and subtitleoffline ignores duplicates instead.
 */
package com.seldanor.movieneed.satya_data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper opens the file lazily on the first getWritableDatabase or
     * getReadableDatabase call, then runs onCreate if the file is new or onUpgrade if the stored
     * version is below 13; raising 13 is what triggers onUpgrade on existing installs.
     */
    public DatabaseHelper(Context context) {
        super(context, "dbsample_2.db", null, 13);
    }

    /**
     * Runs one statement on the writable database with no bind arguments, so every value must
     * already be written into the SQL text; SQLiteDatabase.execSQL is for statements that return
     * no rows, and a failing statement throws SQLException to the caller.
     */
    public void execute(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    /**
     * No selection arguments are bound, so the SQL text must be complete; the returned Cursor
     * stays open until the caller closes it, and getReadableDatabase may hand back the same
     * connection that execute writes through.
     */
    public Cursor query(String sql) {
        return getReadableDatabase().rawQuery(sql, null);
    }

    /**
     * Runs only when the file does not yet exist, inside the transaction SQLiteOpenHelper opens
     * for it, so an exception from any statement here rolls back the whole schema rather than
     * leaving some tables built.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // REPLACE deletes the clashing row before inserting, so saving movie id "550" again gives
        // it a new _id and, unless the insert sets them, favoured, shown and downloaded fall back
        // to 0.
        db.execSQL("CREATE TABLE movies (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "page  TEXT," +
                "poster_path  TEXT," +
                "adult  TEXT," +
                "overview  TEXT," +
                "release_date  TEXT," +
                "id  TEXT," +
                "original_title  TEXT," +
                "original_language  TEXT," +
                "title  TEXT," +
                "backdrop_path  TEXT," +
                "popularity  TEXT," +
                "vote_count  TEXT," +
                "vote_average  TEXT," +
                "favoured INTEGER NOT NULL DEFAULT 0," +
                "shown INTEGER NOT NULL DEFAULT 0," +
                "downloaded INTEGER NOT NULL DEFAULT 0," +
                "mode TEXT," +
                "pref_lang TEXT," +
                "pref_adult TEXT," +
                "pref_region TEXT," +
                "is_movie  TEXT," +
                "UNIQUE (id) ON CONFLICT REPLACE)");


        // Only the id is stored; saving an id that is already there still leaves a single row for
        // it.
        db.execSQL("CREATE TABLE favourites_movies (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id  TEXT," +
                "UNIQUE (id) ON CONFLICT REPLACE)");


        // The key pairs movie_id with the video id, so one video id may appear under several
        // movies but only once under each.
        db.execSQL("CREATE TABLE videos (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id  TEXT," +
                "key  TEXT," +
                "name  TEXT," +
                "site  TEXT," +
                "size  TEXT," +
                "type  TEXT," +
                "movie_id  TEXT ," +
                "UNIQUE (movie_id , id) ON CONFLICT REPLACE)");


        // No UNIQUE clause, so inserting the same review again adds another row; page, total_page
        // and total_results are repeated on every review row.
        db.execSQL("CREATE TABLE reviews (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "page  TEXT," +
                "total_page  TEXT," +
                "total_results  TEXT," +
                "id_reviews  TEXT," +
                "author  TEXT ," +
                "content  TEXT," +
                "url  TEXT," +
                "movie_id  TEXT " +
                ")");

        // Keyed by (movie_id, id_genres), so each genre is listed once per movie.
        db.execSQL("CREATE TABLE genres (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name  TEXT," +
                "alias  TEXT," +
                "image  TEXT," +
                "id_genres  TEXT," +
                "movie_id  TEXT ," +
                "UNIQUE (movie_id , id_genres) ON CONFLICT REPLACE)");

        // Each server_id is held once per movie; is_master is stored as text, not as an integer
        // flag.
        db.execSQL("CREATE TABLE servers (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "server_id  TEXT," +
                "server_name  TEXT," +
                "is_master  TEXT," +
                "movie_id  TEXT ," +
                "UNIQUE (movie_id , server_id) ON CONFLICT REPLACE)");


        // Adds imdb_id, budget, revenue and runtime, all as text, and has the same three 0-default
        // flags that a REPLACE resets when not supplied.
        db.execSQL("CREATE TABLE movie_details (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id  TEXT," +
                "imdb_id  TEXT," +
                "adult  TEXT," +
                "backdrop_path  TEXT," +
                "budget  TEXT," +
                "homepage  TEXT," +
                "original_language  TEXT," +
                "original_title  TEXT," +
                "overview  TEXT," +
                "popularity  TEXT," +
                "poster_path  TEXT," +
                "release_date  TEXT," +
                "revenue  TEXT," +
                "runtime  TEXT," +
                "status  TEXT," +
                "tagline  TEXT," +
                "title  TEXT," +
                "vote_average  TEXT," +
                "vote_count  TEXT," +
                "favoured INTEGER NOT NULL DEFAULT 0," +
                "shown INTEGER NOT NULL DEFAULT 0," +
                "downloaded INTEGER NOT NULL DEFAULT 0," +
                "is_movie  TEXT," +
                "UNIQUE (id) ON CONFLICT REPLACE)");


        // Rows are unique per (movie_id, cast_id); order_cast is text, so ORDER BY order_cast puts
        // "10" before "2" unless it is cast to an integer.
        db.execSQL("CREATE TABLE cast (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "cast_id  TEXT," +
                "character  TEXT," +
                "credit_id  TEXT," +
                "id  TEXT," +
                "name  TEXT," +
                "order_cast  TEXT," +
                "profile_path  TEXT," +
                "movie_id  TEXT," +
                "UNIQUE (movie_id , cast_id) ON CONFLICT REPLACE)");

        // Crew rows are keyed by credit_id with movie_id, so one person listed under two credit
        // ids for a movie gives two rows.
        db.execSQL("CREATE TABLE crew (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "credit_id  TEXT," +
                "department  TEXT," +
                "id  TEXT," +
                "job  TEXT," +
                "name  TEXT," +
                "profile_path  TEXT," +
                "movie_id  TEXT," +
                "UNIQUE (credit_id , movie_id) ON CONFLICT REPLACE)");

        // The key is (id_old, id): each source movie keeps one row per similar movie, and saving
        // the same similar movie again replaces its row.
        db.execSQL("CREATE TABLE similar_movies (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id_old  TEXT," +
                "page  TEXT," +
                "poster_path  TEXT," +
                "adult  TEXT," +
                "overview  TEXT," +
                "release_date  TEXT," +
                "id  TEXT," +
                "original_title  TEXT," +
                "original_language  TEXT," +
                "title  TEXT," +
                "backdrop_path  TEXT," +
                "popularity  TEXT," +
                "vote_count  TEXT," +
                "vote_average  TEXT," +
                "favoured INTEGER NOT NULL DEFAULT 0," +
                "shown INTEGER NOT NULL DEFAULT 0," +
                "downloaded INTEGER NOT NULL DEFAULT 0," +
                "UNIQUE (id_old , id) ON CONFLICT REPLACE)");


        // One row per person id; a later save of the same id replaces the whole row, biography
        // included.
        db.execSQL("CREATE TABLE people (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "adult  TEXT," +
                "biography  TEXT," +
                "birthday  TEXT," +
                "deathday  TEXT," +
                "gender  TEXT," +
                "homepage  TEXT," +
                "id  TEXT," +
                "name  TEXT," +
                "place_of_birth  TEXT," +
                "popularity  TEXT," +
                "profile_path  TEXT," +
                "UNIQUE (id) ON CONFLICT REPLACE)");


        // Parallels movies for shows, with name and first_air_date in place of title and
        // release_date, and no adult or is_movie column.
        db.execSQL("CREATE TABLE tv (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "page  TEXT," +
                "poster_path  TEXT," +
                "overview  TEXT," +
                "first_air_date  TEXT," +
                "id  TEXT," +
                "original_name  TEXT," +
                "original_language  TEXT," +
                "name  TEXT," +
                "backdrop_path  TEXT," +
                "popularity  TEXT," +
                "vote_count  TEXT," +
                "vote_average  TEXT," +
                "favoured INTEGER NOT NULL DEFAULT 0," +
                "shown INTEGER NOT NULL DEFAULT 0," +
                "downloaded INTEGER NOT NULL DEFAULT 0," +
                "mode TEXT," +
                "pref_lang TEXT," +
                "pref_adult TEXT," +
                "pref_region TEXT," +
                "UNIQUE (id) ON CONFLICT REPLACE)");


        // Same shape and duplicate rule as favourites_movies, applied to show ids.
        db.execSQL("CREATE TABLE favourites_tv (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id  TEXT," +
                "UNIQUE (id) ON CONFLICT REPLACE)");

        // Only the favoured flag is kept here; there are no shown or downloaded columns as in
        // movie_details.
        db.execSQL("CREATE TABLE tv_details (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id  TEXT," +
                "backdrop_path  TEXT," +
                "first_air_date  TEXT," +
                "homepage  TEXT," +
                "in_production  TEXT," +
                "last_air_date  TEXT," +
                "name  TEXT," +
                "number_of_episodes  TEXT," +
                "number_of_seasons  TEXT," +
                "original_language  TEXT," +
                "original_name  TEXT," +
                "overview  TEXT," +
                "popularity  TEXT," +
                "poster_path  TEXT," +
                "status  TEXT," +
                "type  TEXT," +
                "vote_average  TEXT," +
                "vote_count  TEXT," +
                "favoured INTEGER NOT NULL DEFAULT 0," +
                "UNIQUE (id) ON CONFLICT REPLACE)");


        // One row per creator id within each show.
        db.execSQL("CREATE TABLE tv_creator (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "tv_id  TEXT," +
                "id  TEXT," +
                "name  TEXT," +
                "profile_path  TEXT," +
                "UNIQUE (tv_id , id) ON CONFLICT REPLACE)");

        // The key includes the runtime value itself: saving 45 and 60 for one show gives two rows,
        // and saving 45 again replaces the first.
        db.execSQL("CREATE TABLE tv_episode_runtime (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "tv_id  TEXT," +
                "time  TEXT," +
                "UNIQUE (tv_id , time) ON CONFLICT REPLACE)");

        // Keyed by (tv_id, id_genres), like genres for movies but without alias or image.
        db.execSQL("CREATE TABLE tv_genres (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name  TEXT," +
                "id_genres  TEXT," +
                "tv_id  TEXT ," +
                "UNIQUE (tv_id , id_genres) ON CONFLICT REPLACE)");

        // Networks are keyed by name rather than id, so two entries with the same name under one
        // show collapse to one row.
        db.execSQL("CREATE TABLE tv_networks (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id  TEXT," +
                "name  TEXT," +
                "tv_id  TEXT ," +
                "UNIQUE (tv_id , name) ON CONFLICT REPLACE)");

        // Keyed by season_number within a show: a season saved again under the same number
        // replaces the old row even if its id differs.
        db.execSQL("CREATE TABLE tv_seasons (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "episode_count  TEXT," +
                "id  TEXT," +
                "season_number  TEXT," +
                "poster_path  TEXT," +
                "tv_id  TEXT ," +
                "UNIQUE (tv_id , season_number) ON CONFLICT REPLACE)");


        // Same columns and key rule as videos, scoped by tv_id instead of movie_id.
        db.execSQL("CREATE TABLE tv_videos (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id  TEXT," +
                "key  TEXT," +
                "name  TEXT," +
                "site  TEXT," +
                "size  TEXT," +
                "type  TEXT," +
                "tv_id  TEXT ," +
                "UNIQUE (tv_id , id) ON CONFLICT REPLACE)");


        // Unlike cast, rows are keyed by the person id with tv_id, and there is no cast_id column.
        db.execSQL("CREATE TABLE tv_cast (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "character  TEXT," +
                "credit_id  TEXT," +
                "id  TEXT," +
                "name  TEXT," +
                "order_cast  TEXT," +
                "profile_path  TEXT," +
                "tv_id  TEXT," +
                "UNIQUE (tv_id , id) ON CONFLICT REPLACE)");


        // Like similar_movies, each id_old keeps one row per similar show id.
        db.execSQL("CREATE TABLE similar_tv (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id_old  TEXT," +
                "page  TEXT," +
                "poster_path  TEXT," +
                "overview  TEXT," +
                "first_air_date  TEXT," +
                "id  TEXT," +
                "original_name  TEXT," +
                "original_language  TEXT," +
                "name  TEXT," +
                "backdrop_path  TEXT," +
                "popularity  TEXT," +
                "vote_count  TEXT," +
                "vote_average  TEXT," +
                "favoured INTEGER NOT NULL DEFAULT 0," +
                "UNIQUE (id_old , id) ON CONFLICT REPLACE)");


        // The key pairs season_id with season__id, two distinct columns whose names differ only by
        // one underscore; queries must use the exact spelling.
        db.execSQL("CREATE TABLE tv_season_details (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "season_id  TEXT," +
                "air_date  TEXT," +
                "name  TEXT," +
                "overview  TEXT," +
                "season__id  TEXT," +
                "poster_path  TEXT," +
                "season_number  TEXT ," +
                "UNIQUE (season_id , season__id) ON CONFLICT REPLACE)");


        // Episodes are unique per (season_id, id); all numbers, including vote_average, are stored
        // as text.
        db.execSQL("CREATE TABLE tv_episode (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "season_id  TEXT," +
                "air_date  TEXT," +
                "episode_number  TEXT," +
                "name  TEXT," +
                "overview  TEXT," +
                "id  TEXT," +
                "production_code  TEXT," +
                "season_number  TEXT," +
                "still_path  TEXT," +
                "vote_average  TEXT ," +
                "vote_count  TEXT ," +
                "UNIQUE (season_id , id) ON CONFLICT REPLACE)");


        // One row per crew member id per episode_id, so the same person saved under two
        // departments of one episode keeps only the last row.
        db.execSQL("CREATE TABLE tv_episode_crew (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "episode_id  TEXT," +
                "id  TEXT," +
                "credit_id  TEXT," +
                "name  TEXT," +
                "department  TEXT," +
                "job  TEXT," +
                "profile_path  TEXT," +
                "UNIQUE (episode_id , id) ON CONFLICT REPLACE)");


        // Same key rule as tv_episode_crew; order_guest is text, so it sorts textually.
        db.execSQL("CREATE TABLE tv_episode_guest_star (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "episode_id  TEXT," +
                "id  TEXT," +
                "credit_id  TEXT," +
                "name  TEXT," +
                "character  TEXT," +
                "order_guest  TEXT," +
                "profile_path  TEXT," +
                "UNIQUE (episode_id , id) ON CONFLICT REPLACE)");

        // One row per episode_id within a movie_id; saving that pair again replaces the server,
        // streaming and imdb fields together.
        db.execSQL("CREATE TABLE episode (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "episode_id  TEXT," +
                "episode_image  TEXT," +
                "episode_name  TEXT," +
                "server_name  TEXT," +
                "is_web  TEXT," +

                "server_alias  TEXT," +
                "did  TEXT," +
                "streaming  TEXT," +
                "movie_id  TEXT," +
                "imdb  TEXT," +
                "UNIQUE (episode_id , movie_id) ON CONFLICT REPLACE)");


        // One row per id_download; total_bytes is text, so sums or comparisons in SQL need a cast.
        db.execSQL("CREATE TABLE download (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id_download  TEXT," +
                "status  TEXT," +
                "total_bytes  TEXT," +
                "file_path  TEXT," +
                "title  TEXT," +
                "thumb  TEXT," +
                "serial_id  TEXT," +
                "source  TEXT," +
                "episode_alias  TEXT," +
                "episode_id  TEXT," +
                "imdb  TEXT," +
                "UNIQUE (id_download) ON CONFLICT REPLACE)");


        // The link itself is the key: saving a link a second time replaces its alias, iscast and
        // header.
        db.execSQL("CREATE TABLE stream (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "alias  TEXT," +
                "link  TEXT," +
                "iscast  TEXT," +
                "header TEXT," +
                "UNIQUE (link) ON CONFLICT REPLACE)");


        // ON CONFLICT IGNORE keeps the first row: a second insert with the same idsubfile is
        // dropped rather than replacing it, the reverse of the other tables.
        db.execSQL("CREATE TABLE subtitleoffline (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "language  TEXT," +
                "subtitlename  TEXT," +
                "rating  TEXT," +
                "subtitleid  TEXT," +
                "alias  TEXT," +
                "filename  TEXT," +
                "idsubfile  TEXT," +
                "UNIQUE (idsubfile) ON CONFLICT IGNORE)");

    }

    /**
     * SQLiteOpenHelper calls this only when the stored version is below 13, so newVersion >
     * oldVersion holds whenever it runs; a downgrade goes to onDowngrade instead.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            // Only subtitleoffline is rebuilt, so its saved rows are lost while every other table
            // keeps its data; a version 12 install opened as 13 keeps its movies but starts with
            // no offline subtitles.
            db.execSQL("DROP TABLE IF EXISTS subtitleoffline");
            // This definition matches the one in onCreate, so fresh and upgraded installs end with
            // the same subtitleoffline schema; changing one without the other splits them.
            db.execSQL("CREATE TABLE IF NOT EXISTS subtitleoffline (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "language  TEXT," +
                    "subtitlename  TEXT," +
                    "rating  TEXT," +
                    "subtitleid  TEXT," +
                    "alias  TEXT," +
                    "filename  TEXT," +
                    "idsubfile  TEXT," +
                    "UNIQUE (idsubfile) ON CONFLICT IGNORE)");
        }



    }
}
