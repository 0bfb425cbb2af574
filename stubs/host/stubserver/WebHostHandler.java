/*
 * Stand-in for the app's backend server (loopback replacement, not part of the app): the plain GET
 * hosts. www.appsite.example serves icon images (E15), www.media-server.example the uploaded
 * media (E3); any other host name serves the data folder's sites/<host>/ (pages and icons the URL
 * lookups fetch).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;

/** GET of images, media and site files, with Last-Modified. */
final class WebHostHandler implements HttpHandler {
    /** ConnectConfig ICON_PLAIN_IMAGE_REQUEST; checked before ICON. */
    static final String ICON_PLAIN = "/image/3/icon/plain/";
    /** ConnectConfig ICON_IMAGE_REQUEST */
    static final String ICON = "/image/3/icon/";
    /** WebCommand's media prefix */
    static final String MEDIA = "/file/media/";

    private final StubData data;

    WebHostHandler(StubData data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        if (!"GET".equals(method) && !"HEAD".equals(method)) {
            exchange.getResponseHeaders().set("Allow", "GET, HEAD");
            HttpIo.sendText(exchange, 405, "GET only");
            return;
        }
        String host = StubHosts.of(exchange.getRequestHeaders().getFirst("Host"));
        String path = exchange.getRequestURI().getPath();
        File file;
        if (StubHosts.WWW.equals(host) && path.startsWith(ICON_PLAIN)) {
            file = data.iconImage(path.substring(ICON_PLAIN.length()), true);
        } else if (StubHosts.WWW.equals(host) && path.startsWith(ICON)) {
            file = data.iconImage(path.substring(ICON.length()), false);
        } else if (StubHosts.MEDIA.equals(host) && path.startsWith(MEDIA)) {
            String id = path.substring(MEDIA.length());
            file = StubData.isSafeId(id) ? data.mediaFile(id) : null;
        } else {
            file = data.siteFile(host, path);
        }
        if (file == null || !file.isFile()) {
            HttpIo.sendText(exchange, 404, "NotFound");
            return;
        }
        HttpIo.sendFile(exchange, file);
    }
}
