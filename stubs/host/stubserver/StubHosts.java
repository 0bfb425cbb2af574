/*
 * Stand-in for the app's backend server (loopback replacement, not part of the app): the host
 * names the app's code writes, which stubs/hosts maps to 127.0.0.1.
 */
package stubserver;

/** Host names the server answers for. */
final class StubHosts {
    /** JSON API (https): /client/4/..., /client/3/tos/json/ */
    static final String API = "api.appsite.example";
    /** icon images (http): /image/3/icon/[plain/]&lt;id&gt; */
    static final String WWW = "www.appsite.example";
    /** uploaded media (http): /file/media/&lt;id&gt; */
    static final String MEDIA = "www.media-server.example";
    /** the ad SDK's ad server (https): /dranelio/get.php, /dranelio/view.php */
    static final String ADS = "api.ads.example";

    /** Names the HTTPS certificate carries (SAN). */
    static final String[] TLS_NAMES = { API, "webui.appsite.example", "webui.example",
            ADS, "down.example", "popup.example", "localhost" };

    private StubHosts() {
    }

    /** Host header without port, lower case; "" when absent. */
    static String of(String hostHeader) {
        if (hostHeader == null) {
            return "";
        }
        String h = hostHeader.trim().toLowerCase();
        int colon = h.lastIndexOf(':');
        if (colon > 0 && h.indexOf(']') < colon) {
            h = h.substring(0, colon);
        }
        return h;
    }
}
