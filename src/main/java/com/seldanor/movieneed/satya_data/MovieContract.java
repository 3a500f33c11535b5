/*
 * Builds content URIs under the com.seldanor.movieneed authority and holds no database logic of
 * its own. Each nested class appends its own path segment to baseUri when that class is first used
 * and keeps the result as contentUri. Most classes add a package-private buildUri that appends a
 * numeric row id, and most add getContentUri, which returns a Uri equal to the field.
 * SubtitleOfflineContract and TvContract offer no buildUri, while ServersContract and
 * StreamContract offer no getContentUri.
 */
package com.seldanor.movieneed.satya_data;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Holds content URIs for the com.seldanor.movieneed authority, one nested class per data
 * set. Each nested class implements BaseColumns, so its _ID is "_id", the key column every table
 * in DatabaseHelper declares.
 */
public class MovieContract {


    public static final class SubtitleOfflineContract implements BaseColumns {
        /**
         * There is no item builder here, so single rows get no URI from this class; only the
         * subtitleoffline collection path is built.
         */
        public static final Uri contentUri = baseUri.buildUpon().appendPath("subtitleoffline").build();

        public static Uri getContentUri() {
            return contentUri.buildUpon().build();
        }


    }

    public static final class DownloadContract implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon().appendPath("download").build();

        static Uri buildUri(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }

        public static Uri getContentUri() {
            return contentUri.buildUpon().build();
        }


    }

    public static final class EpisodeContract implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon().appendPath("episode").build();

        static Uri buildUri(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }

        public static Uri getContentUri() {
            return contentUri.buildUpon().build();
        }


    }

    public static final class TvCastContract implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon().appendPath("tv_cast").build();

        static Uri buildUri(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }

        public static Uri getContentUri() {
            return contentUri.buildUpon().build();
        }


    }

    public static final class TvCreatorContract implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon().appendPath("tv_creator").build();

        /**
         * withAppendedId writes the long as decimal text, so a negative id such as -1 yields
         * .../tv_creator/-1 rather than failing.
         */
        static Uri buildUri(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }

        public static Uri getContentUri() {
            return contentUri.buildUpon().build();
        }


    }

    /**
     * Collection path is tv_episode_runtime; row URIs follow the same id-append pattern as the
     * other classes.
     */
    public static final class TvEpisodeRuntimeContract implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon().appendPath("tv_episode_runtime").build();

        static Uri buildUri(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }

        public static Uri getContentUri() {
            return contentUri.buildUpon().build();
        }


    }

    public static final class TvGenresContract implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon().appendPath("tv_genres").build();

        static Uri buildUri(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }

        public static Uri getContentUri() {
            return contentUri.buildUpon().build();
        }


    }

    public static final class TvNetworksContract implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon().appendPath("tv_networks").build();

        static Uri buildUri(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }

        public static Uri getContentUri() {
            return contentUri.buildUpon().build();
        }


    }

    public static final class TvSeasonsContract implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon().appendPath("tv_seasons").build();

        static Uri buildUri(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }

        public static Uri getContentUri() {
            return contentUri.buildUpon().build();
        }


    }

    public static final class TvVideosContract implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon().appendPath("tv_videos").build();

        static Uri buildUri(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }

        public static Uri getContentUri() {
            return contentUri.buildUpon().build();
        }
    }

    public static final class FavouritesTvContract implements BaseColumns {
        /**
         * The field is package-private here, unlike most other classes, so code outside satya_data
         * reaches this URI only through getContentUri.
         */
        static final Uri contentUri = baseUri.buildUpon().appendPath("favourites_tv").build();

        static Uri buildUri(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }

        public static Uri getContentUri() {
            return contentUri.buildUpon().build();
        }

    }

    public static final class TvDetailsContract implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon().appendPath("tv_details").build();

        static Uri buildUri(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }

        public static Uri getContentUri() {
            return contentUri.buildUpon().build();
        }

    }

    /**
     * There is no buildUri here; only the collection URI is offered.
     */
    public static final class TvContract implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon().appendPath("tv").build();

        public static Uri getContentUri() {
            return contentUri.buildUpon().build();
        }
    }

    public static final class MovieDetailsContract implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon().appendPath("movie_details").build();

        static Uri buildUri(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }

        public static Uri getContentUri() {
            return contentUri.buildUpon().build();
        }


    }

    public static final class TvEpisodeCrewContract implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon().appendPath("tv_episode_crew").build();

        static Uri buildUri(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }

        public static Uri getContentUri() {
            return contentUri.buildUpon().build();
        }


    }

    public static final class TvEpisodeGuestStarContract implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon().appendPath("tv_episode_guest_star").build();

        static Uri buildUri(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }

        public static Uri getContentUri() {
            return contentUri.buildUpon().build();
        }


    }

    public static final class TvEpisodeContract implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon().appendPath("tv_episode").build();

        static Uri buildUri(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }

        public static Uri getContentUri() {
            return contentUri.buildUpon().build();
        }


    }

    public static final class SimilarTvContract implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon().appendPath("tv_similar").build();

        static Uri buildUri(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }

        public static Uri getContentUri() {
            return contentUri.buildUpon().build();
        }


    }

    public static final class TvSeasonDetailsContract implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon().appendPath("tv_season_details").build();

        static Uri buildUri(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }

        public static Uri getContentUri() {
            return contentUri.buildUpon().build();
        }


    }

    public static final class ServersContract implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon().appendPath("servers").build();

        static Uri buildUri(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    public static final class SimilarMoviesContract implements BaseColumns {

        public static final Uri contentUri = baseUri.buildUpon().appendPath("similar_movies").build();

        static Uri buildUri(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }

        public static Uri getContentUri() {
            return contentUri.buildUpon().build();
        }

    }

    /**
     * As with ServersContract, only the field and the package-private buildUri exist.
     */
    public static final class StreamContract implements BaseColumns {

        public static final Uri contentUri = baseUri.buildUpon().appendPath("stream").build();

        static Uri buildUri(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }

    }

    public static final class CastsContract implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon().appendPath("casts").build();

        static Uri buildUri(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }

        public static Uri getContentUri() {
            return contentUri.buildUpon().build();
        }


    }

    public static final class VideosContract implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon().appendPath("videos").build();

        static Uri buildUri(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }

        public static Uri getContentUri() {
            return contentUri.buildUpon().build();
        }


    }

    public static final class CrewsContract implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon().appendPath("crews").build();

        static Uri buildUri(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }

        public static Uri getContentUri() {
            return contentUri.buildUpon().build();
        }


    }

    public static final class GenresContract implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon().appendPath("genres").build();

        static Uri buildUri(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }

        public static Uri getContentUri() {
            return contentUri.buildUpon().build();
        }

    }

    public static final class PeopleContract implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon().appendPath("people").build();

        static Uri buildUri(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }

        public static Uri getContentUri() {
            return contentUri.buildUpon().build();
        }
    }

    public static final class ReviewsContract implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon().appendPath("reviews").build();

        static Uri buildUri(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }

        public static Uri getContentUri() {
            return contentUri.buildUpon().build();
        }
    }

    public static final class FavouritesMoviesContract implements BaseColumns {


        public static final Uri contentUri = baseUri.buildUpon().appendPath("favourites_movies").build();

        /**
         * For digits this yields the same URI as buildMovieUri: 42 and "42" both give
         * .../favourites_movies/42.
         */
        static Uri buildUri(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }

        /**
         * appendPath percent-encodes the segment, so "a b" becomes .../favourites_movies/a%20b.
         */
        public static Uri buildMovieUri(String id) {
            return contentUri.buildUpon().appendPath(id).build();
        }

        public static Uri getContentUri() {
            return contentUri.buildUpon().build();
        }


    }

    public static final class MoviesContract implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon().appendPath("movies").build();

        static Uri buildUri(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }

        public static Uri getContentUri() {
            return contentUri.buildUpon().build();
        }

    }

    /**
     * Declared last but still set before any nested class reads it: each nested class is
     * initialized on its own, and its first read of baseUri initializes MovieContract, which runs
     * this line.
     */
    private static final Uri baseUri = Uri.parse("content://com.seldanor.movieneed");


}
