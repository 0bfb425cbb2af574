/*
 * Stand-in for the app's backend server (loopback replacement, not part of the app): its log.
 */
package stubserver;

/** One line per request on stderr, when verbose (always when run by hand, -Dstubserver.verbose=true). */
final class StubLog {
    static boolean verbose = Boolean.getBoolean("stubserver.verbose");

    private StubLog() {
    }

    static void info(String line) {
        if (verbose) {
            System.err.println("[stub-server] " + line);
        }
    }

    static void error(String line, Throwable e) {
        System.err.println("[stub-server] " + line + ": " + e);
        if (verbose) {
            e.printStackTrace();
        }
    }
}
