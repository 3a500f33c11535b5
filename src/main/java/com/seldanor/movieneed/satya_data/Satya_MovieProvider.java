/*
 * Maps content URIs under one authority onto thirty SQLite tables reached through a
 * DatabaseHelper, so other components read and write them through ContentResolver instead of
 * opening the database themselves. A static UriMatcher turns each URI into an integer code. Every
 * operation switches on that code to choose the table and, for the "path/segment" form, a fixed
 * WHERE column bound to the last path segment. Queries use the readable database and register the
 * cursor for change notification. Writes use the writable database and notify observers of the
 * request URI. bulkInsert runs each batch inside one transaction.
 */
package com.seldanor.movieneed.satya_data;

import android.annotation.TargetApi;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;

/**
 * Extends the platform ContentProvider, whose methods can be entered from several binder threads
 * at once when other processes call in. The shared state is the static matcher, which is built
 * once at class load and only read afterwards, and the helper created in onCreate, which the data
 * methods ask for a database on each call. The path, match code, table name and WHERE column for a
 * table are written out again in buildUriMatcher and in every switch below. Adding or renaming a
 * table therefore means editing each of them.
 */
public class Satya_MovieProvider extends ContentProvider {

    /**
     * Every path in buildUriMatcher is registered under this string only. A URI with any other
     * authority matches nothing, so each data method falls to its default branch. The MIME strings
     * in getType spell out the same value as separate literals. Changing it here alone leaves
     * those strings on the old text.
     */
    private static final String CONTENT_AUTHORITY = "com.seldanor.movieneed";

    // URI match codes
    private static final int MOVIES = 100;
    /**
     * Codes come in pairs: N00 for the bare path and N01 for the path plus one more segment, and
     * the switches below tell the two apart by these values. The numbers mean nothing beyond being
     * distinct. They are compile-time constants used as case labels, so giving two codes the same
     * value makes every switch fail to compile with a duplicate label. A gap, such as the jump
     * from 2501 to 3400 further down, is harmless.
     */
    private static final int MOVIES_WITH_ID = 101;
    private static final int VIDEOS = 200;
    private static final int VIDEOS_WITH_ID = 201;
    private static final int REVIEWS = 300;
    private static final int REVIEWS_WITH_ID = 301;
    private static final int GENRES = 400;
    private static final int GENRES_WITH_ID = 401;
    private static final int FAVOURITES_MOVIES = 500;
    private static final int FAVOURITES_MOVIES_WITH_ID = 501;
    private static final int TV = 600;
    private static final int TV_WITH_ID = 601;
    private static final int SIMILAR_MOVIES = 700;
    private static final int SIMILAR_MOVIES_WITH_ID = 701;
    private static final int CASTS = 800;
    private static final int CASTS_WITH_ID = 801;
    private static final int PEOPLE = 900;
    private static final int PEOPLE_WITH_ID = 901;
    private static final int CREWS = 1000;
    private static final int CREWS_WITH_ID = 1001;
    private static final int MOVIE_DETAILS = 1100;
    private static final int MOVIE_DETAILS_WITH_ID = 1101;
    private static final int FAVOURITES_TV = 1200;
    private static final int FAVOURITES_TV_WITH_ID = 1201;
    private static final int TV_DETAILS = 1300;
    private static final int TV_DETAILS_WITH_ID = 1301;
    private static final int TV_CREATOR = 1400;
    private static final int TV_CREATOR_WITH_ID = 1401;
    private static final int TV_EPISODE_RUNTIME = 1500;
    private static final int TV_EPISODE_RUNTIME_WITH_ID = 1501;
    private static final int TV_GENRES = 1600;
    private static final int TV_GENRES_WITH_ID = 1601;
    private static final int TV_NETWORKS = 1700;
    private static final int TV_NETWORKS_WITH_ID = 1701;
    private static final int TV_SEASONS = 1800;
    private static final int TV_SEASONS_WITH_ID = 1801;
    private static final int TV_VIDEOS = 1900;
    private static final int TV_VIDEOS_WITH_ID = 1901;
    private static final int TV_CAST = 2000;
    private static final int TV_CAST_WITH_ID = 2001;
    private static final int TV_SIMILAR = 2100;
    private static final int TV_SIMILAR_WITH_ID = 2101;
    private static final int TV_EPISODE_CREW = 2200;
    private static final int TV_EPISODE_CREW_WITH_ID = 2201;
    private static final int TV_EPISODE_GUEST_STAR = 2300;
    private static final int TV_EPISODE_GUEST_STAR_WITH_ID = 2301;
    private static final int TV_EPISODE = 2400;
    private static final int TV_EPISODE_WITH_ID = 2401;
    private static final int TV_SEASON_DETAILS = 2500;
    private static final int TV_SEASON_DETAILS_WITH_ID = 2501;
    private static final int SERVERS = 3400;
    private static final int SERVERS_WITH_ID = 3401;
    private static final int EPISODE = 3500;
    private static final int EPISODE_WITH_ID = 3501;
    private static final int DOWNLOAD = 3600;
    private static final int DOWNLOAD_WITH_ID = 3601;
    private static final int STREAM = 3700;
    private static final int STREAM_WITH_ID = 3701;
    /**
     * This is the one code without an N01 partner: only the bare subtitleoffline path is
     * registered, so that path with an extra segment gets NO_MATCH.
     */
    private static final int SUBTITLE_OFFLINE = 3800;

    /**
     * Assigned in onCreate and used by query, insert, delete, update and bulkInsert to obtain a
     * readable or writable SQLiteDatabase. It is null until onCreate runs, so those methods rely
     * on onCreate having happened first. shutdown closes it.
     */
    private DatabaseHelper dbHelper;

    /**
     * Built once when the class is initialised. buildUriMatcher reads CONTENT_AUTHORITY and the
     * match codes, but these are compile-time constants copied into its body, so their position
     * relative to this field does not affect initialisation. No code adds to the matcher
     * afterwards, so concurrent match calls from the data methods only read it.
     */
    private static final UriMatcher uriMatcher = buildUriMatcher();

    private static UriMatcher buildUriMatcher() {
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(CONTENT_AUTHORITY, "movies", MOVIES);
        uriMatcher.addURI(CONTENT_AUTHORITY, "movies/*", MOVIES_WITH_ID);
        uriMatcher.addURI(CONTENT_AUTHORITY, "videos", VIDEOS);
        uriMatcher.addURI(CONTENT_AUTHORITY, "videos/*", VIDEOS_WITH_ID);
        uriMatcher.addURI(CONTENT_AUTHORITY, "reviews", REVIEWS);
        uriMatcher.addURI(CONTENT_AUTHORITY, "reviews/*", REVIEWS_WITH_ID);
        uriMatcher.addURI(CONTENT_AUTHORITY, "genres", GENRES);
        uriMatcher.addURI(CONTENT_AUTHORITY, "genres/*", GENRES_WITH_ID);
        uriMatcher.addURI(CONTENT_AUTHORITY, "favourites_movies", FAVOURITES_MOVIES);
        uriMatcher.addURI(CONTENT_AUTHORITY, "favourites_movies/*", FAVOURITES_MOVIES_WITH_ID);
        // The path here is casts, but query, insert, delete, update and bulkInsert all use the
        // table named cast. The same split exists for crews and crew, and for tv_similar and
        // similar_tv. A rename on either side must be carried into every method.
        uriMatcher.addURI(CONTENT_AUTHORITY, "casts", CASTS);
        uriMatcher.addURI(CONTENT_AUTHORITY, "casts/*", CASTS_WITH_ID);
        uriMatcher.addURI(CONTENT_AUTHORITY, "crews", CREWS);
        uriMatcher.addURI(CONTENT_AUTHORITY, "crews/*", CREWS_WITH_ID);
        uriMatcher.addURI(CONTENT_AUTHORITY, "similar_movies", SIMILAR_MOVIES);
        uriMatcher.addURI(CONTENT_AUTHORITY, "similar_movies/*", SIMILAR_MOVIES_WITH_ID);
        uriMatcher.addURI(CONTENT_AUTHORITY, "movie_details", MOVIE_DETAILS);
        uriMatcher.addURI(CONTENT_AUTHORITY, "movie_details/*", MOVIE_DETAILS_WITH_ID);
        uriMatcher.addURI(CONTENT_AUTHORITY, "people", PEOPLE);
        uriMatcher.addURI(CONTENT_AUTHORITY, "people/*", PEOPLE_WITH_ID);
        // Segments are compared whole, so names that share a prefix stay apart. tv and tv_details
        // are different first segments and never collide. By contrast, tv/details is the tv path
        // plus one segment and matches TV_WITH_ID with details as the segment. Because each name
        // has only its own * child, the order of these addURI calls does not change any result.
        uriMatcher.addURI(CONTENT_AUTHORITY, "tv", TV);
        uriMatcher.addURI(CONTENT_AUTHORITY, "tv/*", TV_WITH_ID);
        uriMatcher.addURI(CONTENT_AUTHORITY, "favourites_tv", FAVOURITES_TV);
        uriMatcher.addURI(CONTENT_AUTHORITY, "favourites_tv/*", FAVOURITES_TV_WITH_ID);
        uriMatcher.addURI(CONTENT_AUTHORITY, "tv_details", TV_DETAILS);
        uriMatcher.addURI(CONTENT_AUTHORITY, "tv_details/*", TV_DETAILS_WITH_ID);
        uriMatcher.addURI(CONTENT_AUTHORITY, "tv_creator", TV_CREATOR);
        uriMatcher.addURI(CONTENT_AUTHORITY, "tv_creator/*", TV_CREATOR_WITH_ID);
        uriMatcher.addURI(CONTENT_AUTHORITY, "tv_episode_runtime", TV_EPISODE_RUNTIME);
        uriMatcher.addURI(CONTENT_AUTHORITY, "tv_episode_runtime/*", TV_EPISODE_RUNTIME_WITH_ID);
        uriMatcher.addURI(CONTENT_AUTHORITY, "tv_genres", TV_GENRES);
        uriMatcher.addURI(CONTENT_AUTHORITY, "tv_genres/*", TV_GENRES_WITH_ID);
        uriMatcher.addURI(CONTENT_AUTHORITY, "tv_networks", TV_NETWORKS);
        uriMatcher.addURI(CONTENT_AUTHORITY, "tv_networks/*", TV_NETWORKS_WITH_ID);
        uriMatcher.addURI(CONTENT_AUTHORITY, "tv_seasons", TV_SEASONS);
        uriMatcher.addURI(CONTENT_AUTHORITY, "tv_seasons/*", TV_SEASONS_WITH_ID);
        uriMatcher.addURI(CONTENT_AUTHORITY, "tv_videos", TV_VIDEOS);
        uriMatcher.addURI(CONTENT_AUTHORITY, "tv_videos/*", TV_VIDEOS_WITH_ID);
        uriMatcher.addURI(CONTENT_AUTHORITY, "tv_cast", TV_CAST);
        uriMatcher.addURI(CONTENT_AUTHORITY, "tv_cast/*", TV_CAST_WITH_ID);
        uriMatcher.addURI(CONTENT_AUTHORITY, "tv_similar", TV_SIMILAR);
        uriMatcher.addURI(CONTENT_AUTHORITY, "tv_similar/*", TV_SIMILAR_WITH_ID);
        uriMatcher.addURI(CONTENT_AUTHORITY, "tv_episode_crew", TV_EPISODE_CREW);
        uriMatcher.addURI(CONTENT_AUTHORITY, "tv_episode_crew/*", TV_EPISODE_CREW_WITH_ID);
        uriMatcher.addURI(CONTENT_AUTHORITY, "tv_episode_guest_star", TV_EPISODE_GUEST_STAR);
        uriMatcher.addURI(CONTENT_AUTHORITY, "tv_episode_guest_star/*", TV_EPISODE_GUEST_STAR_WITH_ID);
        uriMatcher.addURI(CONTENT_AUTHORITY, "tv_episode", TV_EPISODE);
        uriMatcher.addURI(CONTENT_AUTHORITY, "tv_episode/*", TV_EPISODE_WITH_ID);
        uriMatcher.addURI(CONTENT_AUTHORITY, "tv_season_details", TV_SEASON_DETAILS);
        uriMatcher.addURI(CONTENT_AUTHORITY, "tv_season_details/*", TV_SEASON_DETAILS_WITH_ID);
        // These four paths also register an item form. What the segment selects depends on the
        // method that handles it. In delete, servers and episode are filtered by movie_id,
        // download by id_download and stream by alias. update uses the same columns for download
        // and stream.
        uriMatcher.addURI(CONTENT_AUTHORITY, "servers", SERVERS);
        uriMatcher.addURI(CONTENT_AUTHORITY, "servers/*", SERVERS_WITH_ID);
        uriMatcher.addURI(CONTENT_AUTHORITY, "episode", EPISODE);
        uriMatcher.addURI(CONTENT_AUTHORITY, "episode/*", EPISODE_WITH_ID);
        uriMatcher.addURI(CONTENT_AUTHORITY, "download", DOWNLOAD);
        uriMatcher.addURI(CONTENT_AUTHORITY, "download/*", DOWNLOAD_WITH_ID);
        uriMatcher.addURI(CONTENT_AUTHORITY, "stream", STREAM);
        uriMatcher.addURI(CONTENT_AUTHORITY, "stream/*", STREAM_WITH_ID);
        uriMatcher.addURI(CONTENT_AUTHORITY, "subtitleoffline", SUBTITLE_OFFLINE);
        // The local variable shadows the static field of the same name, and that field is still
        // null while this method runs. Code added here must use the local, not the field.
        return uriMatcher;
    }

    /**
     * Only constructs the helper from the provider's context. The data methods ask that helper for
     * a database on every call instead of keeping one in a field. Returning true reports that the
     * provider loaded; nothing in this method makes it return false.
     */
    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case MOVIES:
                return "vnd.android.cursor.dir/com.seldanor.movieneed/movies";
            case MOVIES_WITH_ID:
                return "vnd.android.cursor.item/com.seldanor.movieneed/movies";
            case VIDEOS:
                return "vnd.android.cursor.dir/com.seldanor.movieneed/videos";
            case VIDEOS_WITH_ID:
                return "vnd.android.cursor.item/com.seldanor.movieneed/videos";
            case REVIEWS:
                return "vnd.android.cursor.dir/com.seldanor.movieneed/reviews";
            case REVIEWS_WITH_ID:
                return "vnd.android.cursor.item/com.seldanor.movieneed/reviews";
            case GENRES:
                return "vnd.android.cursor.dir/com.seldanor.movieneed/genres";
            case GENRES_WITH_ID:
                return "vnd.android.cursor.item/com.seldanor.movieneed/genres";
            case FAVOURITES_MOVIES:
                return "vnd.android.cursor.dir/com.seldanor.movieneed/favourites_movies";
            case FAVOURITES_MOVIES_WITH_ID:
                return "vnd.android.cursor.item/com.seldanor.movieneed/favourites_movies";
            // The MIME subtype follows the path name casts, not the table name cast that the data
            // methods use; the crews types below do the same.
            case CASTS:
                return "vnd.android.cursor.dir/com.seldanor.movieneed/casts";
            case CASTS_WITH_ID:
                return "vnd.android.cursor.item/com.seldanor.movieneed/casts";
            case CREWS:
                return "vnd.android.cursor.dir/com.seldanor.movieneed/crews";
            case CREWS_WITH_ID:
                return "vnd.android.cursor.item/com.seldanor.movieneed/crews";
            case SIMILAR_MOVIES:
                return "vnd.android.cursor.dir/com.seldanor.movieneed/similar_movies";
            case SIMILAR_MOVIES_WITH_ID:
                return "vnd.android.cursor.item/com.seldanor.movieneed/similar_movies";
            case MOVIE_DETAILS:
                return "vnd.android.cursor.dir/com.seldanor.movieneed/movie_details";
            case MOVIE_DETAILS_WITH_ID:
                return "vnd.android.cursor.item/com.seldanor.movieneed/movie_details";
            case PEOPLE:
                return "vnd.android.cursor.dir/com.seldanor.movieneed/people";
            case PEOPLE_WITH_ID:
                return "vnd.android.cursor.item/com.seldanor.movieneed/people";
            case TV:
                return "vnd.android.cursor.dir/com.seldanor.movieneed/tv";
            case TV_WITH_ID:
                return "vnd.android.cursor.item/com.seldanor.movieneed/tv";
            case FAVOURITES_TV:
                return "vnd.android.cursor.dir/com.seldanor.movieneed/favourites_tv";
            case FAVOURITES_TV_WITH_ID:
                return "vnd.android.cursor.item/com.seldanor.movieneed/favourites_tv";
            case TV_DETAILS:
                return "vnd.android.cursor.dir/com.seldanor.movieneed/tv_details";
            case TV_DETAILS_WITH_ID:
                return "vnd.android.cursor.item/com.seldanor.movieneed/tv_details";
            case TV_CREATOR:
                return "vnd.android.cursor.dir/com.seldanor.movieneed/tv_creator";
            case TV_CREATOR_WITH_ID:
                return "vnd.android.cursor.item/com.seldanor.movieneed/tv_creator";
            case TV_EPISODE_RUNTIME:
                return "vnd.android.cursor.dir/com.seldanor.movieneed/tv_episode_runtime";
            case TV_EPISODE_RUNTIME_WITH_ID:
                return "vnd.android.cursor.item/com.seldanor.movieneed/tv_episode_runtime";
            case TV_GENRES:
                return "vnd.android.cursor.dir/com.seldanor.movieneed/tv_genres";
            case TV_GENRES_WITH_ID:
                return "vnd.android.cursor.item/com.seldanor.movieneed/tv_genres";
            case TV_NETWORKS:
                return "vnd.android.cursor.dir/com.seldanor.movieneed/tv_networks";
            case TV_NETWORKS_WITH_ID:
                return "vnd.android.cursor.item/com.seldanor.movieneed/tv_networks";
            case TV_SEASONS:
                return "vnd.android.cursor.dir/com.seldanor.movieneed/tv_seasons";
            case TV_SEASONS_WITH_ID:
                return "vnd.android.cursor.item/com.seldanor.movieneed/tv_seasons";
            case TV_VIDEOS:
                return "vnd.android.cursor.dir/com.seldanor.movieneed/tv_videos";
            case TV_VIDEOS_WITH_ID:
                return "vnd.android.cursor.item/com.seldanor.movieneed/tv_videos";
            case TV_CAST:
                return "vnd.android.cursor.dir/com.seldanor.movieneed/tv_cast";
            case TV_CAST_WITH_ID:
                return "vnd.android.cursor.item/com.seldanor.movieneed/tv_cast";
            // The type is named after the path tv_similar, while query and the write methods keep
            // these rows in the table similar_tv.
            case TV_SIMILAR:
                return "vnd.android.cursor.dir/com.seldanor.movieneed/tv_similar";
            case TV_SIMILAR_WITH_ID:
                return "vnd.android.cursor.item/com.seldanor.movieneed/tv_similar";
            case TV_EPISODE_CREW:
                return "vnd.android.cursor.dir/com.seldanor.movieneed/tv_episode_crew";
            case TV_EPISODE_CREW_WITH_ID:
                return "vnd.android.cursor.item/com.seldanor.movieneed/tv_episode_crew";
            case TV_EPISODE_GUEST_STAR:
                return "vnd.android.cursor.dir/com.seldanor.movieneed/tv_episode_guest_star";
            case TV_EPISODE_GUEST_STAR_WITH_ID:
                return "vnd.android.cursor.item/com.seldanor.movieneed/tv_episode_guest_star";
            case TV_EPISODE:
                return "vnd.android.cursor.dir/com.seldanor.movieneed/tv_episode";
            case TV_EPISODE_WITH_ID:
                return "vnd.android.cursor.item/com.seldanor.movieneed/tv_episode";
            case TV_SEASON_DETAILS:
                return "vnd.android.cursor.dir/com.seldanor.movieneed/tv_season_details";
            case TV_SEASON_DETAILS_WITH_ID:
                return "vnd.android.cursor.item/com.seldanor.movieneed/tv_season_details";
            case SERVERS:
                return "vnd.android.cursor.dir/com.seldanor.movieneed/servers";
            case EPISODE:
                return "vnd.android.cursor.dir/com.seldanor.movieneed/episode";
            case DOWNLOAD:
                return "vnd.android.cursor.dir/com.seldanor.movieneed/download";
            case STREAM:
                return "vnd.android.cursor.dir/com.seldanor.movieneed/stream";
            case SUBTITLE_OFFLINE:
                return "vnd.android.cursor.dir/com.seldanor.movieneed/stream";
            // Any code not listed above, including -1 for an unregistered URI, ends in
            // UnsupportedOperationException rather than a null return. Callers of getType must be
            // ready for that exception.
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * Picks the table from the match code and hands the caller's projection and sort order to
     * SQLiteDatabase.query, with no GROUP BY or HAVING. Bare paths pass the caller's selection and
     * arguments through unchanged. Path/segment forms replace them with a fixed column = ? clause
     * bound to the last path segment. The cursor is registered on the request URI before it is
     * returned. The caller then owns it and must close it.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Left unassigned on purpose. Java's definite-assignment check accepts its use after the
        // switch only because every case assigns it and the default branch throws.
        Cursor cursor;
        switch (uriMatcher.match(uri)) {
            case MOVIES:
                cursor = dbHelper.getReadableDatabase().query("movies", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case MOVIES_WITH_ID:
                // The caller's selection and selectionArgs are ignored here, though sortOrder
                // still applies. getLastPathSegment returns the URI-decoded segment, and it is
                // bound as the single argument rather than spliced into the SQL. So movies/550
                // runs WHERE id = ? with ["550"], and a segment containing quotes or SQL text is
                // only ever compared as a value.
                cursor = dbHelper.getReadableDatabase().query("movies", projection, "id = ?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                break;
            case VIDEOS:
                cursor = dbHelper.getReadableDatabase().query("videos", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case VIDEOS_WITH_ID:
                // The segment is matched against movie_id, not the row's own key. So videos/550
                // returns every videos row whose movie_id is 550, which can be many rows. The same
                // movie_id lookup is used below for reviews, genres, cast and crew.
                cursor = dbHelper.getReadableDatabase().query("videos", projection, "movie_id = ?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                break;
            case REVIEWS:
                cursor = dbHelper.getReadableDatabase().query("reviews", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case REVIEWS_WITH_ID:
                cursor = dbHelper.getReadableDatabase().query("reviews", projection, "movie_id = ?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                break;
            case GENRES:
                cursor = dbHelper.getReadableDatabase().query("genres", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case GENRES_WITH_ID:
                cursor = dbHelper.getReadableDatabase().query("genres", projection, "movie_id = ?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                break;
            case FAVOURITES_MOVIES:
                cursor = dbHelper.getReadableDatabase().query("favourites_movies", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case FAVOURITES_MOVIES_WITH_ID:
                // Favourite rows are looked up by id, so favourites_movies/550 returns the rows
                // whose id is 550. SQLiteDatabase.query returns an empty cursor, not null, when
                // there are none.
                cursor = dbHelper.getReadableDatabase().query("favourites_movies", projection, "id = ?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                break;
            case TV:
                cursor = dbHelper.getReadableDatabase().query("tv", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case TV_WITH_ID:
                cursor = dbHelper.getReadableDatabase().query("tv", projection, "id = ?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                break;
            case SIMILAR_MOVIES:
                cursor = dbHelper.getReadableDatabase().query("similar_movies", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case SIMILAR_MOVIES_WITH_ID:
                // Here the segment is compared with id_old, so similar_movies/550 returns the rows
                // stored with id_old 550. The tv_similar path below does the same against
                // similar_tv.
                cursor = dbHelper.getReadableDatabase().query("similar_movies", projection, "id_old = ?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                break;
            case CASTS:
                cursor = dbHelper.getReadableDatabase().query("cast", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case CASTS_WITH_ID:
                cursor = dbHelper.getReadableDatabase().query("cast", projection, "movie_id = ?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                break;
            case PEOPLE:
                cursor = dbHelper.getReadableDatabase().query("people", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case PEOPLE_WITH_ID:
                cursor = dbHelper.getReadableDatabase().query("people", projection, "id = ?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                break;
            case CREWS:
                cursor = dbHelper.getReadableDatabase().query("crew", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case CREWS_WITH_ID:
                cursor = dbHelper.getReadableDatabase().query("crew", projection, "movie_id = ?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                break;
            case MOVIE_DETAILS:
                cursor = dbHelper.getReadableDatabase().query("movie_details", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case MOVIE_DETAILS_WITH_ID:
                cursor = dbHelper.getReadableDatabase().query("movie_details", projection, "id = ?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                break;
            case FAVOURITES_TV:
                cursor = dbHelper.getReadableDatabase().query("favourites_tv", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case FAVOURITES_TV_WITH_ID:
                cursor = dbHelper.getReadableDatabase().query("favourites_tv", projection, "id = ?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                break;
            case TV_DETAILS:
                cursor = dbHelper.getReadableDatabase().query("tv_details", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case TV_DETAILS_WITH_ID:
                cursor = dbHelper.getReadableDatabase().query("tv_details", projection, "id = ?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                break;
            case TV_CREATOR:
                cursor = dbHelper.getReadableDatabase().query("tv_creator", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case TV_CREATOR_WITH_ID:
                // The TV child tables from tv_creator through tv_cast are filtered by tv_id. So
                // tv_creator/1399 returns every tv_creator row with tv_id 1399, while tv,
                // tv_details and tv_episode use id instead.
                cursor = dbHelper.getReadableDatabase().query("tv_creator", projection, "tv_id = ?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                break;
            case TV_EPISODE_RUNTIME:
                cursor = dbHelper.getReadableDatabase().query("tv_episode_runtime", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case TV_EPISODE_RUNTIME_WITH_ID:
                cursor = dbHelper.getReadableDatabase().query("tv_episode_runtime", projection, "tv_id = ?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                break;
            case TV_GENRES:
                cursor = dbHelper.getReadableDatabase().query("tv_genres", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case TV_GENRES_WITH_ID:
                cursor = dbHelper.getReadableDatabase().query("tv_genres", projection, "tv_id = ?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                break;
            case TV_NETWORKS:
                cursor = dbHelper.getReadableDatabase().query("tv_networks", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case TV_NETWORKS_WITH_ID:
                cursor = dbHelper.getReadableDatabase().query("tv_networks", projection, "tv_id = ?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                break;
            case TV_SEASONS:
                cursor = dbHelper.getReadableDatabase().query("tv_seasons", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case TV_SEASONS_WITH_ID:
                cursor = dbHelper.getReadableDatabase().query("tv_seasons", projection, "tv_id = ?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                break;
            case TV_VIDEOS:
                cursor = dbHelper.getReadableDatabase().query("tv_videos", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case TV_VIDEOS_WITH_ID:
                cursor = dbHelper.getReadableDatabase().query("tv_videos", projection, "tv_id = ?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                break;
            case TV_CAST:
                cursor = dbHelper.getReadableDatabase().query("tv_cast", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case TV_CAST_WITH_ID:
                cursor = dbHelper.getReadableDatabase().query("tv_cast", projection, "tv_id = ?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                break;
            case TV_SIMILAR:
                cursor = dbHelper.getReadableDatabase().query("similar_tv", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case TV_SIMILAR_WITH_ID:
                cursor = dbHelper.getReadableDatabase().query("similar_tv", projection, "id_old = ?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                break;
            case TV_EPISODE_CREW:
                cursor = dbHelper.getReadableDatabase().query("tv_episode_crew", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case TV_EPISODE_CREW_WITH_ID:
                // Episode crew and guest star rows are filtered by episode_id. So
                // tv_episode_crew/62085 returns every tv_episode_crew row carrying that
                // episode_id.
                cursor = dbHelper.getReadableDatabase().query("tv_episode_crew", projection, "episode_id = ?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                break;
            case TV_EPISODE_GUEST_STAR:
                cursor = dbHelper.getReadableDatabase().query("tv_episode_guest_star", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case TV_EPISODE_GUEST_STAR_WITH_ID:
                cursor = dbHelper.getReadableDatabase().query("tv_episode_guest_star", projection, "episode_id = ?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                break;
            case TV_EPISODE:
                cursor = dbHelper.getReadableDatabase().query("tv_episode", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case TV_EPISODE_WITH_ID:
                cursor = dbHelper.getReadableDatabase().query("tv_episode", projection, "id = ?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                break;
            case TV_SEASON_DETAILS:
                cursor = dbHelper.getReadableDatabase().query("tv_season_details", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case TV_SEASON_DETAILS_WITH_ID:
                // Season details are the one table filtered by season_id, here and in delete and
                // update.
                cursor = dbHelper.getReadableDatabase().query("tv_season_details", projection, "season_id = ?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                break;
            // These four tables are read with the caller's own filter. For instance, a selection
            // of alias = ? with one argument narrows stream to the rows for one alias.
            case SERVERS:
                cursor = dbHelper.getReadableDatabase().query("servers", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case EPISODE:
                cursor = dbHelper.getReadableDatabase().query("episode", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case DOWNLOAD:
                cursor = dbHelper.getReadableDatabase().query("download", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case STREAM:
                cursor = dbHelper.getReadableDatabase().query("stream", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            // A URI with no case here, including -1 for an unregistered one, throws before any
            // database query runs. The notification step below therefore never sees an unassigned
            // cursor.
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Registers the cursor with the resolver under the request URI. When a write method calls
        // notifyChange on a related URI, observers of this cursor, such as a CursorLoader, are
        // told the data changed and can reload. A cursor obtained from movies/550 is registered
        // under that URI, not under movies.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        // The cursor stays open after this returns, and no reference to it is kept here.
        return cursor;
    }

    /**
     * Inserts one row into the table for a bare path and returns a URI for the new row;
     * path/segment forms are not accepted. A failed insert throws android.database.SQLException,
     * which is unchecked. The caller therefore sees an exception rather than a null URI. Every
     * failure path throws before the notification at the end, so observers hear only of rows that
     * were written.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri returnUri;
        // The writable database is opened before the URI is checked, so even an unknown URI opens
        // it before the default branch throws.
        final SQLiteDatabase database = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case MOVIES:
                // All cases share the one switch block as their scope, so each declares its own id
                // variable, from _id up to _id29; reusing a name in a later case would not
                // compile. SQLiteDatabase.insert, called with a null nullColumnHack, returns the
                // new rowid. It returns -1 instead of throwing when the insert fails, for example
                // on a constraint violation.
                long _id = database.insert("movies", null, values);
                // Rowids that SQLite assigns itself are positive, so > 0 separates a real row from
                // the -1 failure value. A rowid of 550 leads to buildUri(550), while -1 leads to
                // the throw.
                if (_id > 0) {
                    // The contract's builder turns the rowid into the URI handed back to the
                    // caller; the form of that URI is set in MovieContract, not here.
                    returnUri = MovieContract.MoviesContract.buildUri(_id);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            case VIDEOS:
                long _id1 = database.insert("videos", null, values);
                if (_id1 > 0) {
                    returnUri = MovieContract.VideosContract.buildUri(_id1);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            case REVIEWS:
                long _id2 = database.insert("reviews", null, values);
                if (_id2 > 0) {
                    returnUri = MovieContract.ReviewsContract.buildUri(_id2);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            case GENRES:
                long _id3 = database.insert("genres", null, values);
                if (_id3 > 0) {
                    returnUri = MovieContract.GenresContract.buildUri(_id3);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            case FAVOURITES_MOVIES:
                long _id4 = database.insert("favourites_movies", null, values);
                if (_id4 > 0) {
                    returnUri = MovieContract.FavouritesMoviesContract.buildUri(_id4);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            case TV:
                long _id5 = database.insert("tv", null, values);
                if (_id5 > 0) {
                    // TvContract has no buildUri, so the new row id is appended to its URI here.
                    returnUri = ContentUris.withAppendedId(MovieContract.TvContract.contentUri, _id5);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            case SIMILAR_MOVIES:
                long _id6 = database.insert("similar_movies", null, values);
                if (_id6 > 0) {
                    returnUri = MovieContract.SimilarMoviesContract.buildUri(_id6);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            case CASTS:
                long _id7 = database.insert("cast", null, values);
                if (_id7 > 0) {
                    returnUri = MovieContract.CastsContract.buildUri(_id7);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            case PEOPLE:
                long _id8 = database.insert("people", null, values);
                if (_id8 > 0) {
                    returnUri = MovieContract.PeopleContract.buildUri(_id8);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            case CREWS:
                long _id9 = database.insert("crew", null, values);
                if (_id9 > 0) {
                    returnUri = MovieContract.CrewsContract.buildUri(_id9);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            case MOVIE_DETAILS:
                long _id10 = database.insert("movie_details", null, values);
                if (_id10 > 0) {
                    returnUri = MovieContract.MovieDetailsContract.buildUri(_id10);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            case FAVOURITES_TV:
                long _id11 = database.insert("favourites_tv", null, values);
                if (_id11 > 0) {
                    returnUri = MovieContract.FavouritesTvContract.buildUri(_id11);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            case TV_DETAILS:
                long _id12 = database.insert("tv_details", null, values);
                if (_id12 > 0) {
                    returnUri = MovieContract.TvDetailsContract.buildUri(_id12);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            case TV_CREATOR:
                long _id13 = database.insert("tv_creator", null, values);
                if (_id13 > 0) {
                    returnUri = MovieContract.TvCreatorContract.buildUri(_id13);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            case TV_EPISODE_RUNTIME:
                long _id14 = database.insert("tv_episode_runtime", null, values);
                if (_id14 > 0) {
                    returnUri = MovieContract.TvEpisodeRuntimeContract.buildUri(_id14);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            case TV_GENRES:
                long _id15 = database.insert("tv_genres", null, values);
                if (_id15 > 0) {
                    returnUri = MovieContract.TvGenresContract.buildUri(_id15);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            case TV_NETWORKS:
                long _id16 = database.insert("tv_networks", null, values);
                if (_id16 > 0) {
                    returnUri = MovieContract.TvNetworksContract.buildUri(_id16);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            case TV_SEASONS:
                long _id17 = database.insert("tv_seasons", null, values);
                if (_id17 > 0) {
                    returnUri = MovieContract.TvSeasonsContract.buildUri(_id17);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            case TV_VIDEOS:
                long _id18 = database.insert("tv_videos", null, values);
                if (_id18 > 0) {
                    returnUri = MovieContract.TvVideosContract.buildUri(_id18);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            case TV_CAST:
                long _id19 = database.insert("tv_cast", null, values);
                if (_id19 > 0) {
                    returnUri = MovieContract.TvCastContract.buildUri(_id19);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            case TV_SIMILAR:
                long _id20 = database.insert("similar_tv", null, values);
                if (_id20 > 0) {
                    returnUri = MovieContract.SimilarTvContract.buildUri(_id20);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            case TV_EPISODE_CREW:
                long _id21 = database.insert("tv_episode_crew", null, values);
                if (_id21 > 0) {
                    returnUri = MovieContract.TvEpisodeCrewContract.buildUri(_id21);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            case TV_EPISODE_GUEST_STAR:
                long _id22 = database.insert("tv_episode_guest_star", null, values);
                if (_id22 > 0) {
                    returnUri = MovieContract.TvEpisodeGuestStarContract.buildUri(_id22);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            case TV_EPISODE:
                long _id23 = database.insert("tv_episode", null, values);
                if (_id23 > 0) {
                    returnUri = MovieContract.TvEpisodeContract.buildUri(_id23);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            case TV_SEASON_DETAILS:
                long _id24 = database.insert("tv_season_details", null, values);
                if (_id24 > 0) {
                    returnUri = MovieContract.TvSeasonDetailsContract.buildUri(_id24);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            // Servers, episode, download and stream insert like the other tables. Their item paths
            // are handled by delete, and for download and stream also by update, but insert
            // accepts only these bare forms.
            case SERVERS:
                long _id25 = database.insert("servers", null, values);
                if (_id25 > 0) {
                    returnUri = MovieContract.ServersContract.buildUri(_id25);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            case EPISODE:
                long _id26 = database.insert("episode", null, values);
                if (_id26 > 0) {
                    returnUri = MovieContract.EpisodeContract.buildUri(_id26);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            case DOWNLOAD:
                long _id27 = database.insert("download", null, values);
                if (_id27 > 0) {
                    returnUri = MovieContract.DownloadContract.buildUri(_id27);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            case STREAM:
                long _id28 = database.insert("stream", null, values);
                if (_id28 > 0) {
                    returnUri = MovieContract.StreamContract.buildUri(_id28);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            case SUBTITLE_OFFLINE:
                long _id29 = database.insert("subtitleoffline", null, values);
                if (_id29 > 0) {
                    // Unlike the other cases, the URI returned here is the contract's content URI
                    // for the table and does not include the new rowid. A caller that needs the id
                    // has to query for it.
                    returnUri = MovieContract.SubtitleOfflineContract.getContentUri();
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            // Path/segment URIs such as movies/550 reach this branch too, since insert lists no
            // item codes, and they throw UnsupportedOperationException without writing anything.
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // The request URI is notified, not returnUri. So observers registered on the bare table
        // path, such as cursors from query on movies, learn of the new row. The null argument
        // means no observer is treated as the sender and skipped.
        getContext().getContentResolver().notifyChange(uri, null);
        return returnUri;
    }

    /**
     * Deletes from the table chosen by the match code and returns how many rows were removed. Bare
     * paths use the caller's selection. Path/segment forms use a fixed column = ? clause with the
     * last path segment and ignore the caller's arguments. Observers of the request URI are
     * notified only when at least one row went.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase database = dbHelper.getWritableDatabase();
        int deletedRows, match;
        match = uriMatcher.match(uri);
        if (null == selection) {
            selection = "1";
        }
        switch (match) {
            case MOVIES:
                deletedRows = database.delete("movies", selection, selectionArgs);
                break;
            case MOVIES_WITH_ID:
                // movies/550 deletes WHERE id = ? with ["550"]. It returns 1 if one such row
                // existed, 0 if none, and more if several rows share that id.
                deletedRows = database.delete("movies", "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case VIDEOS:
                deletedRows = database.delete("videos", selection, selectionArgs);
                break;
            case VIDEOS_WITH_ID:
                // videos/550 removes every videos row with movie_id 550. In these parent-column
                // cases the count can be well above one.
                deletedRows = database.delete("videos", "movie_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case REVIEWS:
                deletedRows = database.delete("reviews", selection, selectionArgs);
                break;
            case REVIEWS_WITH_ID:
                deletedRows = database.delete("reviews", "movie_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case GENRES:
                deletedRows = database.delete("genres", selection, selectionArgs);
                break;
            case GENRES_WITH_ID:
                deletedRows = database.delete("genres", "movie_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case FAVOURITES_MOVIES:
                deletedRows = database.delete("favourites_movies", selection, selectionArgs);
                break;
            case FAVOURITES_MOVIES_WITH_ID:
                deletedRows = database.delete("favourites_movies", "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case TV:
                deletedRows = database.delete("tv", selection, selectionArgs);
                break;
            case TV_WITH_ID:
                deletedRows = database.delete("tv", "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case SIMILAR_MOVIES:
                deletedRows = database.delete("similar_movies", selection, selectionArgs);
                break;
            case SIMILAR_MOVIES_WITH_ID:
                // As in query, the similar paths match id_old, so similar_movies/550 removes every
                // row with id_old 550.
                deletedRows = database.delete("similar_movies", "id_old = ?", new String[]{uri.getLastPathSegment()});
                break;
            case CASTS:
                deletedRows = database.delete("cast", selection, selectionArgs);
                break;
            case CASTS_WITH_ID:
                deletedRows = database.delete("cast", "movie_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case PEOPLE:
                deletedRows = database.delete("people", selection, selectionArgs);
                break;
            case PEOPLE_WITH_ID:
                deletedRows = database.delete("people", "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case CREWS:
                deletedRows = database.delete("crew", selection, selectionArgs);
                break;
            case CREWS_WITH_ID:
                deletedRows = database.delete("crew", "movie_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case MOVIE_DETAILS:
                deletedRows = database.delete("movie_details", selection, selectionArgs);
                break;
            case MOVIE_DETAILS_WITH_ID:
                deletedRows = database.delete("movie_details", "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case FAVOURITES_TV:
                deletedRows = database.delete("favourites_tv", selection, selectionArgs);
                break;
            case FAVOURITES_TV_WITH_ID:
                deletedRows = database.delete("favourites_tv", "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case TV_DETAILS:
                deletedRows = database.delete("tv_details", selection, selectionArgs);
                break;
            case TV_DETAILS_WITH_ID:
                deletedRows = database.delete("tv_details", "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case TV_CREATOR:
                deletedRows = database.delete("tv_creator", selection, selectionArgs);
                break;
            case TV_CREATOR_WITH_ID:
                // tv_creator/1399 through tv_cast/1399 each remove the rows with tv_id 1399 from
                // their own table only. This method touches one table per call, so clearing every
                // table for one tv_id takes one call per path.
                deletedRows = database.delete("tv_creator", "tv_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case TV_EPISODE_RUNTIME:
                deletedRows = database.delete("tv_episode_runtime", selection, selectionArgs);
                break;
            case TV_EPISODE_RUNTIME_WITH_ID:
                deletedRows = database.delete("tv_episode_runtime", "tv_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case TV_GENRES:
                deletedRows = database.delete("tv_genres", selection, selectionArgs);
                break;
            case TV_GENRES_WITH_ID:
                deletedRows = database.delete("tv_genres", "tv_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case TV_NETWORKS:
                deletedRows = database.delete("tv_networks", selection, selectionArgs);
                break;
            case TV_NETWORKS_WITH_ID:
                deletedRows = database.delete("tv_networks", "tv_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case TV_SEASONS:
                deletedRows = database.delete("tv_seasons", selection, selectionArgs);
                break;
            case TV_SEASONS_WITH_ID:
                deletedRows = database.delete("tv_seasons", "tv_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case TV_VIDEOS:
                deletedRows = database.delete("tv_videos", selection, selectionArgs);
                break;
            case TV_VIDEOS_WITH_ID:
                deletedRows = database.delete("tv_videos", "tv_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case TV_CAST:
                deletedRows = database.delete("tv_cast", selection, selectionArgs);
                break;
            case TV_CAST_WITH_ID:
                deletedRows = database.delete("tv_cast", "tv_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case TV_SIMILAR:
                deletedRows = database.delete("similar_tv", selection, selectionArgs);
                break;
            case TV_SIMILAR_WITH_ID:
                deletedRows = database.delete("similar_tv", "id_old = ?", new String[]{uri.getLastPathSegment()});
                break;
            case TV_EPISODE_CREW:
                deletedRows = database.delete("tv_episode_crew", selection, selectionArgs);
                break;
            case TV_EPISODE_CREW_WITH_ID:
                deletedRows = database.delete("tv_episode_crew", "episode_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case TV_EPISODE_GUEST_STAR:
                deletedRows = database.delete("tv_episode_guest_star", selection, selectionArgs);
                break;
            case TV_EPISODE_GUEST_STAR_WITH_ID:
                deletedRows = database.delete("tv_episode_guest_star", "episode_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case TV_EPISODE:
                deletedRows = database.delete("tv_episode", selection, selectionArgs);
                break;
            case TV_EPISODE_WITH_ID:
                deletedRows = database.delete("tv_episode", "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case TV_SEASON_DETAILS:
                deletedRows = database.delete("tv_season_details", selection, selectionArgs);
                break;
            case TV_SEASON_DETAILS_WITH_ID:
                deletedRows = database.delete("tv_season_details", "season_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case SERVERS:
                deletedRows = database.delete("servers", selection, selectionArgs);
                break;
            case SERVERS_WITH_ID:
                // servers/550 and episode/550 remove the rows whose movie_id is 550 from servers
                // and from episode respectively.
                deletedRows = database.delete("servers", "movie_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case EPISODE:
                deletedRows = database.delete("episode", selection, selectionArgs);
                break;
            case EPISODE_WITH_ID:
                deletedRows = database.delete("episode", "movie_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case DOWNLOAD:
                deletedRows = database.delete("download", selection, selectionArgs);
                break;
            case DOWNLOAD_WITH_ID:
                // download is keyed by id_download, so download/7 removes the rows with
                // id_download 7.
                deletedRows = database.delete("download", "id_download = ?", new String[]{uri.getLastPathSegment()});
                break;
            case STREAM:
                deletedRows = database.delete("stream", selection, selectionArgs);
                break;
            case STREAM_WITH_ID:
                // stream is matched by alias. Since * accepts any text, the segment can be a
                // non-numeric alias, and it is decoded before binding. For example,
                // stream/my%20alias deletes rows whose alias is "my alias".
                deletedRows = database.delete("stream", "alias = ?", new String[]{uri.getLastPathSegment()});
                break;
            // Unlisted codes, and -1 from an unregistered URI, throw here before any row is
            // touched and before the count is checked.
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // When nothing was deleted, no notification is sent, so observers do not reload for a
        // no-op. The count is returned either way.
        if (deletedRows != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return deletedRows;
    }

    /**
     * Applies values to the rows chosen by the match code and returns how many changed. Unlike
     * delete, a null selection is passed straight to SQLiteDatabase.update, which then changes
     * every row of the table and still returns the count. Null or empty values make
     * SQLiteDatabase.update throw IllegalArgumentException before any SQL runs.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final SQLiteDatabase database = dbHelper.getWritableDatabase();
        int updatedRows;
        switch (uriMatcher.match(uri)) {
            case MOVIES:
                updatedRows = database.update("movies", values, selection, selectionArgs);
                break;
            case MOVIES_WITH_ID:
                // movies/550 updates only the rows with id 550, and the caller's selection and
                // arguments are dropped. A ContentValues setting one column therefore changes that
                // column on those rows and nowhere else.
                updatedRows = database.update("movies", values, "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case VIDEOS:
                updatedRows = database.update("videos", values, selection, selectionArgs);
                break;
            case VIDEOS_WITH_ID:
                // As in delete, the parent-column cases can change many rows: videos/550 applies
                // values to every videos row with movie_id 550.
                updatedRows = database.update("videos", values, "movie_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case REVIEWS:
                updatedRows = database.update("reviews", values, selection, selectionArgs);
                break;
            case REVIEWS_WITH_ID:
                updatedRows = database.update("reviews", values, "movie_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case GENRES:
                updatedRows = database.update("genres", values, selection, selectionArgs);
                break;
            case GENRES_WITH_ID:
                updatedRows = database.update("genres", values, "movie_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case FAVOURITES_MOVIES:
                updatedRows = database.update("favourites_movies", values, selection, selectionArgs);
                break;
            case FAVOURITES_MOVIES_WITH_ID:
                updatedRows = database.update("favourites_movies", values, "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case TV:
                updatedRows = database.update("tv", values, selection, selectionArgs);
                break;
            case TV_WITH_ID:
                updatedRows = database.update("tv", values, "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case SIMILAR_MOVIES:
                updatedRows = database.update("similar_movies", values, selection, selectionArgs);
                break;
            case SIMILAR_MOVIES_WITH_ID:
                updatedRows = database.update("similar_movies", values, "id_old = ?", new String[]{uri.getLastPathSegment()});
                break;
            case CASTS:
                updatedRows = database.update("cast", values, selection, selectionArgs);
                break;
            case CASTS_WITH_ID:
                updatedRows = database.update("cast", values, "movie_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case PEOPLE:
                updatedRows = database.update("people", values, selection, selectionArgs);
                break;
            case PEOPLE_WITH_ID:
                updatedRows = database.update("people", values, "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case CREWS:
                updatedRows = database.update("crew", values, selection, selectionArgs);
                break;
            case CREWS_WITH_ID:
                updatedRows = database.update("crew", values, "movie_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case MOVIE_DETAILS:
                updatedRows = database.update("movie_details", values, selection, selectionArgs);
                break;
            case MOVIE_DETAILS_WITH_ID:
                updatedRows = database.update("movie_details", values, "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case FAVOURITES_TV:
                updatedRows = database.update("favourites_tv", values, selection, selectionArgs);
                break;
            case FAVOURITES_TV_WITH_ID:
                updatedRows = database.update("favourites_tv", values, "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case TV_DETAILS:
                updatedRows = database.update("tv_details", values, selection, selectionArgs);
                break;
            case TV_DETAILS_WITH_ID:
                updatedRows = database.update("tv_details", values, "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case TV_CREATOR:
                updatedRows = database.update("tv_creator", values, selection, selectionArgs);
                break;
            case TV_CREATOR_WITH_ID:
                updatedRows = database.update("tv_creator", values, "tv_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case TV_EPISODE_RUNTIME:
                updatedRows = database.update("tv_episode_runtime", values, selection, selectionArgs);
                break;
            case TV_EPISODE_RUNTIME_WITH_ID:
                updatedRows = database.update("tv_episode_runtime", values, "tv_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case TV_GENRES:
                updatedRows = database.update("tv_genres", values, selection, selectionArgs);
                break;
            case TV_GENRES_WITH_ID:
                updatedRows = database.update("tv_genres", values, "tv_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case TV_NETWORKS:
                updatedRows = database.update("tv_networks", values, selection, selectionArgs);
                break;
            case TV_NETWORKS_WITH_ID:
                updatedRows = database.update("tv_networks", values, "tv_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case TV_SEASONS:
                updatedRows = database.update("tv_seasons", values, selection, selectionArgs);
                break;
            case TV_SEASONS_WITH_ID:
                updatedRows = database.update("tv_seasons", values, "tv_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case TV_VIDEOS:
                updatedRows = database.update("tv_videos", values, selection, selectionArgs);
                break;
            case TV_VIDEOS_WITH_ID:
                updatedRows = database.update("tv_videos", values, "tv_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case TV_CAST:
                updatedRows = database.update("tv_cast", values, selection, selectionArgs);
                break;
            case TV_CAST_WITH_ID:
                updatedRows = database.update("tv_cast", values, "tv_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case TV_SIMILAR:
                updatedRows = database.update("similar_tv", values, selection, selectionArgs);
                break;
            case TV_SIMILAR_WITH_ID:
                updatedRows = database.update("similar_tv", values, "id_old = ?", new String[]{uri.getLastPathSegment()});
                break;
            case TV_EPISODE_CREW:
                updatedRows = database.update("tv_episode_crew", values, selection, selectionArgs);
                break;
            case TV_EPISODE_CREW_WITH_ID:
                updatedRows = database.update("tv_episode_crew", values, "episode_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case TV_EPISODE_GUEST_STAR:
                updatedRows = database.update("tv_episode_guest_star", values, selection, selectionArgs);
                break;
            case TV_EPISODE_GUEST_STAR_WITH_ID:
                updatedRows = database.update("tv_episode_guest_star", values, "episode_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case TV_EPISODE:
                updatedRows = database.update("tv_episode", values, selection, selectionArgs);
                break;
            case TV_EPISODE_WITH_ID:
                updatedRows = database.update("tv_episode", values, "id = ?", new String[]{uri.getLastPathSegment()});
                break;
            case TV_SEASON_DETAILS:
                updatedRows = database.update("tv_season_details", values, selection, selectionArgs);
                break;
            case TV_SEASON_DETAILS_WITH_ID:
                updatedRows = database.update("tv_season_details", values, "season_id = ?", new String[]{uri.getLastPathSegment()});
                break;
            // download and stream are updated through their item paths by id_download and alias,
            // the same columns delete uses for them.
            case DOWNLOAD:
                updatedRows = database.update("download", values, selection, selectionArgs);
                break;
            case DOWNLOAD_WITH_ID:
                updatedRows = database.update("download", values, "id_download = ?", new String[]{uri.getLastPathSegment()});
                break;
            case STREAM:
                updatedRows = database.update("stream", values, selection, selectionArgs);
                break;
            case STREAM_WITH_ID:
                updatedRows = database.update("stream", values, "alias = ?", new String[]{uri.getLastPathSegment()});
                break;
            // Unlisted codes, including -1 for an unregistered URI, throw here before the count is
            // checked, so no notification is sent.
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Observers hear of an update only when at least one row actually changed; a selection
        // that matched nothing returns 0 quietly.
        if (updatedRows != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return updatedRows;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void shutdown() {
        dbHelper.close();
        super.shutdown();
    }

    /**
     * Inserts an array of rows into one table inside a single transaction and returns how many
     * were stored. All inserts share one commit, so a batch is faster than separate insert calls,
     * and other connections see the rows together after endTransaction. Item URIs and unknown URIs
     * go to the base class instead.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Shared by every case. Each case returns on its own before another could add to it, so
        // the count never mixes two tables.
        int returnCount = 0;

        switch (uriMatcher.match(uri)) {
            case MOVIES:
                // Worked case: three values where the second breaks a constraint.
                // SQLiteDatabase.insert reports that as -1 instead of throwing, so the loop goes
                // on and returnCount ends at 2. The success flag is then set and the two good rows
                // commit. If something in the loop does throw, setTransactionSuccessful is skipped
                // and endTransaction in finally rolls back every row of the batch.
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("movies", null, value);
                        // Success here is any id other than -1, whereas insert tests > 0. For
                        // rowids SQLite assigns itself, the two tests agree.
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    // Must come after the loop and before endTransaction. Without it,
                    // endTransaction rolls the batch back even when every insert succeeded.
                    db.setTransactionSuccessful();
                    // The notification is sent once per batch on the request URI, even when
                    // returnCount is 0, for example for an empty values array.
                    getContext().getContentResolver().notifyChange(uri, null);
                } finally {
                    // Runs on both the normal and the exception path and ends the transaction
                    // begun above, so the database is never left with an open transaction.
                    db.endTransaction();
                }
                // Returned only after finally has committed or rolled back the batch.
                return returnCount;
            case VIDEOS:
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("videos", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                } finally {
                    db.endTransaction();
                }
                return returnCount;
            case REVIEWS:
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("reviews", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                } finally {
                    db.endTransaction();
                }
                return returnCount;
            case GENRES:
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("genres", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                } finally {
                    db.endTransaction();
                }
                return returnCount;
            case FAVOURITES_MOVIES:
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("favourites_movies", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                } finally {
                    db.endTransaction();
                }
                return returnCount;
            case TV:
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("tv", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                } finally {
                    db.endTransaction();
                }
                return returnCount;
            case SIMILAR_MOVIES:
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("similar_movies", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                } finally {
                    db.endTransaction();
                }
                return returnCount;
            case CASTS:
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        // Rows for the casts path go into the table named cast, as in insert.
                        long _id = db.insert("cast", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                } finally {
                    db.endTransaction();
                }
                return returnCount;
            case PEOPLE:
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("people", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                } finally {
                    db.endTransaction();
                }
                return returnCount;
            case CREWS:
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("crew", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                } finally {
                    db.endTransaction();
                }
                return returnCount;
            case MOVIE_DETAILS:
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("movie_details", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                } finally {
                    db.endTransaction();
                }
                return returnCount;
            case FAVOURITES_TV:
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("favourites_tv", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                } finally {
                    db.endTransaction();
                }
                return returnCount;
            case TV_DETAILS:
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("tv_details", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                } finally {
                    db.endTransaction();
                }
                return returnCount;
            case TV_CREATOR:
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("tv_creator", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                } finally {
                    db.endTransaction();
                }
                return returnCount;
            case TV_EPISODE_RUNTIME:
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("tv_episode_runtime", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                } finally {
                    db.endTransaction();
                }
                return returnCount;
            case TV_GENRES:
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("tv_genres", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                } finally {
                    db.endTransaction();
                }
                return returnCount;
            case TV_NETWORKS:
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("tv_networks", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                } finally {
                    db.endTransaction();
                }
                return returnCount;
            case TV_SEASONS:
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("tv_seasons", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                } finally {
                    db.endTransaction();
                }
                return returnCount;
            case TV_VIDEOS:
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("tv_videos", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                } finally {
                    db.endTransaction();
                }
                return returnCount;
            case TV_CAST:
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("tv_cast", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                } finally {
                    db.endTransaction();
                }
                return returnCount;
            case TV_SIMILAR:
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        // Rows for the tv_similar path go into the table named similar_tv.
                        long _id = db.insert("similar_tv", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                } finally {
                    db.endTransaction();
                }
                return returnCount;
            case TV_EPISODE_CREW:
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("tv_episode_crew", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                } finally {
                    db.endTransaction();
                }
                return returnCount;
            case TV_EPISODE_GUEST_STAR:
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("tv_episode_guest_star", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                } finally {
                    db.endTransaction();
                }
                return returnCount;
            case TV_EPISODE:
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("tv_episode", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                } finally {
                    db.endTransaction();
                }
                return returnCount;
            case TV_SEASON_DETAILS:
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("tv_season_details", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                } finally {
                    db.endTransaction();
                }
                return returnCount;
            case SERVERS:
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("servers", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                } finally {
                    db.endTransaction();
                }
                return returnCount;
            case EPISODE:
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("episode", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                } finally {
                    db.endTransaction();
                }
                return returnCount;
            case DOWNLOAD:
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("download", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                } finally {
                    db.endTransaction();
                }
                return returnCount;
            case STREAM:
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("stream", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                } finally {
                    db.endTransaction();
                }
                return returnCount;
            case SUBTITLE_OFFLINE:
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        // Rows for subtitleoffline are batched like the others. The result is only
                        // a count, so no row URIs are built for them.
                        long _id = db.insert("subtitleoffline", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                } finally {
                    db.endTransaction();
                }
                return returnCount;
            default:
                // Reached by item URIs and unknown URIs. The base ContentProvider.bulkInsert calls
                // insert once per element, and insert throws UnsupportedOperationException for
                // these codes. So a non-empty array fails on its first element, while an empty
                // array returns 0 without error.
                return super.bulkInsert(uri, values);
        }
    }
}
