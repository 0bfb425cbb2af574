/*
 * Stand-in for the app's backend server (loopback replacement, not part of the app): hands each
 * request to the handler of its Host header.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** One port serves several host names; the Host header picks the handler. */
final class HostRouter implements HttpHandler {
    private final Map<String, HttpHandler> byHost = new HashMap<String, HttpHandler>();
    private final HttpHandler fallback;

    HostRouter(HttpHandler fallback) {
        this.fallback = fallback;
    }

    void add(String host, HttpHandler handler) {
        byHost.put(host, handler);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = StubHosts.of(exchange.getRequestHeaders().getFirst("Host"));
        HttpHandler handler = byHost.get(host);
        if (handler == null) {
            handler = fallback;
        }
        try {
            handler.handle(exchange);
            StubLog.info(exchange.getRequestMethod() + " " + host + exchange.getRequestURI()
                    + " -> " + exchange.getResponseCode());
        } catch (Throwable e) {
            StubLog.error(exchange.getRequestMethod() + " " + host + exchange.getRequestURI(), e);
            try {
                HttpIo.sendText(exchange, 500, "ERROR");
            } catch (Throwable ignore) {
                // headers already sent
            }
        } finally {
            exchange.close();
        }
    }
}
