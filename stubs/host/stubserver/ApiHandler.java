/*
 * Stand-in for the app's backend server (loopback replacement, not part of the app): the JSON API
 * host api.appsite.example, every request a POST under /client/4/ (ConnectConfig.buildV4Url).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Finds the endpoint group of the path and runs it. */
final class ApiHandler implements HttpHandler {
    static final String V4 = "/client/4/";
    /** The v3 terms path (ConnectType.TOS_REQUEST) gives the same terms as v4 tos/. */
    static final String V3_TOS = "/client/3/tos/json/";

    private final StubData data;
    private final List<EndpointGroup> groups = new ArrayList<EndpointGroup>();

    ApiHandler(StubData data) {
        this.data = data;
        groups.add(new IconEndpoints());
        groups.add(new UrlInfoEndpoint());
        groups.add(new UploadEndpoint());
        groups.add(new NotificationEndpoints());
        groups.add(new AccountEndpoints());
        groups.add(new BoardEndpoints());
        groups.add(new TosEndpoint());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String full = exchange.getRequestURI().getPath();
        String path;
        if (full.startsWith(V4)) {
            path = full.substring(V4.length());
        } else if (full.equals(V3_TOS)) {
            path = TosEndpoint.PATH;
        } else {
            HttpIo.sendText(exchange, 404, "NotFound");
            return;
        }
        EndpointGroup group = null;
        for (EndpointGroup g : groups) {
            if (g.handles(path)) {
                group = g;
                break;
            }
        }
        if (group == null) {
            HttpIo.sendText(exchange, 404, "NotFound");
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Allow", "POST");
            HttpIo.sendText(exchange, 405, "POST only");
            return;
        }
        byte[] body = HttpIo.readAll(exchange.getRequestBody());
        ApiCall call = new ApiCall(exchange, data, path, body);
        call.keepEnvelope();
        if (!group.rawReply(path) && call.blocked()) {
            // server stopped (server.status shown by the app) or account ended (client.quit)
            call.reply(null);
            return;
        }
        group.handle(path, call);
    }
}
