package com.norbelor.appcm.model;

/**
 * Movies of the install/close reports that UserWatcher sends to the APISet server.
 */
public class MovieSet {

    /**
     * One movie, known to the server by its movie id ("movie_id" of install.php and view.php).
     */
    public static class Movie {
        private final String movieId;

        public Movie(String movieId) {
            this.movieId = movieId;
        }

        public String getMovieId() {
            return movieId;
        }
    }

}
