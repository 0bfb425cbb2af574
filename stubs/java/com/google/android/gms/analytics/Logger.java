/* Stand-in for Google Play services' analytics Logger (not served by any registry): the
 * stand-in writes no log, so the level is not kept. */
package com.google.android.gms.analytics;

public final class Logger {

    public static final class LogLevel {
        public static final int VERBOSE = 0;

        private LogLevel() {
        }
    }

    Logger() {
    }

    /** The stand-in writes no log, whatever the level. */
    public void setLogLevel(int level) {
    }
}
