/*
 * Holds fixed arrays of column names for several tables. The first entry of each array is
 * qualified with its table name. Later entries are bare in the movie, tv, movie detail,
 * similar-movie and favourite lists, but qualified throughout in the download, episode and genre
 * lists.
 */
package com.seldanor.movieneed;

public class TableColumns {

    /**
     * Nineteen names. Unlike tvColumns, this list has adult and is_movie, and it uses
     * release_date, original_title and title where tv uses first_air_date, original_name and name.
     */
    public static final String[] movieColumns= {"movies._id","page","poster_path",
            "adult","overview",
            "release_date","id","original_title",
            "original_language","title","backdrop_path",
            "popularity","vote_count",
            "vote_average","favoured",
            "shown","downloaded",
            "mode","is_movie"};
    /**
     * Seventeen names: movieColumns without adult and is_movie, with the tv name and date columns
     * in the same positions.
     */
    public static final String[] tvColumns= {"tv._id","page","poster_path",
            "overview",
            "first_air_date","id","original_name",
            "original_language","name","backdrop_path",
            "popularity","vote_count",
            "vote_average","favoured",
            "shown","downloaded","mode"};
    /**
     * Twenty-four names, adding budget, homepage, revenue, runtime, status, tagline and imdb_id to
     * the movie fields.
     */
    public static final String[] movieDetailColumns= {"movie_details._id","id",
            "adult","backdrop_path",
            "budget","homepage","original_language",
            "original_title","overview","popularity",
            "poster_path","release_date","revenue",
            "runtime","status", "tagline",
            "title","vote_average","vote_count",
            "favoured","shown","downloaded",
            "is_movie","imdb_id"};
    /**
     * Every one of the twelve names carries the download. prefix, not only _id.
     */
    public static final String[] downloadColumns= {"download._id","download.id_download",
            "download.title","download.file_path",
            "download.total_bytes", "download.status",
            "download.thumb","download.episode_alias",
            "download.episode_id",
            "download.serial_id","download.source",
            "download.imdb"};
    public static final String[] episodeColumns= {"episode._id","episode.episode_id",
            "episode.episode_name", "episode.streaming",
            "episode.did", "episode.imdb"};
    public static final String[] genreColumns= {"genres._id","genres.alias",
            "genres.name","genres.image","genres.movie_id"};
    /**
     * Six names; only _id is qualified, and id_old sits beside id.
     */
    public static final String[] similarMovieColumns= {"similar_movies._id","id_old",
            "poster_path", "title","backdrop_path",
            "id"};
    public static final String[] favouriteColumns= {"favourites_movies._id","id"};





}
