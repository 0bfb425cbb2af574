/*
 * Stand-in for the app's backend server (loopback replacement, not part of the app): one group of
 * API endpoints under /client/4/.
 */
package stubserver;

import java.io.IOException;

/** A few endpoints of the JSON API; paths are below /client/4/ (e.g. "board/report/"). */
abstract class EndpointGroup {
    abstract boolean handles(String path);

    /**
     * True for endpoints that do not answer JSON (upload text, image bytes): they get no
     * envelope, and a stopped server or ended account does not turn them into an envelope reply.
     */
    boolean rawReply(String path) {
        return false;
    }

    abstract void handle(String path, ApiCall call) throws IOException;
}
