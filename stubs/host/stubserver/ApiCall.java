/*
 * Stand-in for the app's backend server (loopback replacement, not part of the app): one request
 * to the JSON API, with the envelope of every reply.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import net.arnx.jsonic.JSON;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The request body is the app's BaseRequest envelope ({client, settings, logs, viewCounts,
 * exceptions}) plus the request's own fields. Every JSON reply carries
 * {client:{quit, dranelioId, iconSheetRev, noticeRev}, server:{status, message, sysTime, version,
 * history}} besides its result.
 */
final class ApiCall {
    /** State file of the envelopes received (keepEnvelope). */
    static final String ENVELOPES = "envelopes.json";
    final HttpExchange exchange;
    final StubData data;
    /** Path below /client/4/. */
    final String path;
    final byte[] body;
    private Map<String, Object> json;

    ApiCall(HttpExchange exchange, StubData data, String path, byte[] body) {
        this.exchange = exchange;
        this.data = data;
        this.path = path;
        this.body = body;
    }

    /** The body as a JSON object; empty when it is none. */
    @SuppressWarnings("unchecked")
    Map<String, Object> json() {
        if (json == null) {
            json = new LinkedHashMap<String, Object>();
            try {
                Object value = JSON.decode(new String(body, "UTF-8"));
                if (value instanceof Map) {
                    json = (Map<String, Object>) value;
                }
            } catch (Exception e) {
                // not JSON: stays empty
            }
        }
        return json;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object value) {
        if (value instanceof Map) {
            return (Map<String, Object>) value;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object value) {
        if (value instanceof List) {
            return (List<Object>) value;
        }
        if (value instanceof Object[]) {
            List<Object> l = new ArrayList<Object>();
            for (Object o : (Object[]) value) {
                l.add(o);
            }
            return l;
        }
        return new ArrayList<Object>();
    }

    /**
     * Appends the request's logs, viewCounts, exceptions and settings (when any is not empty) with its path
     * to envelopes.json, so a run sees what the app sent.
     */
    void keepEnvelope() throws IOException {
        Map<String, Object> kept = new LinkedHashMap<String, Object>();
        for (String key : new String[] { "logs", "viewCounts", "exceptions" }) {
            if (!list(json().get(key)).isEmpty()) {
                kept.put(key, json().get(key));
            }
        }
        if (map(json().get("settings")) != null) {
            kept.put("settings", json().get("settings"));
        }
        if (kept.isEmpty()) {
            return;
        }
        kept.put("path", path);
        synchronized (data) {
            List<Object> all = data.readList(ENVELOPES);
            all.add(kept);
            data.writeJson(ENVELOPES, all);
        }
    }

    String string(String key) {
        return IconRegistry.str(json().get(key));
    }

    Map<String, Object> client() {
        Map<String, Object> c = map(json().get("client"));
        return c == null ? new LinkedHashMap<String, Object>() : c;
    }

    /** client.dranelioId; "" when the user has none. */
    String dranelioId() {
        String id = IconRegistry.str(client().get("dranelioId"));
        return id == null ? "" : id;
    }

    String deviceId() {
        Map<String, Object> device = map(client().get("device"));
        return device == null ? null : IconRegistry.str(device.get("deviceId"));
    }

    /** Whom the request stands for: the dranelioId, else the device. */
    String owner() {
        return owner(dranelioId());
    }

    private String owner(String id) {
        if (id.length() > 0) {
            return id;
        }
        String device = deviceId();
        return device == null || device.length() == 0 ? "anonymous" : "device:" + device;
    }

    /** Language of client.device.locale ("ja_JP" gives "ja"), or null. */
    String language() {
        Map<String, Object> device = map(client().get("device"));
        String locale = device == null ? null : IconRegistry.str(device.get("locale"));
        if (locale == null || locale.length() == 0) {
            return null;
        }
        int cut = locale.indexOf('_');
        if (cut < 0) {
            cut = locale.indexOf('-');
        }
        return cut > 0 ? locale.substring(0, cut) : locale;
    }

    String serverStatus() throws IOException {
        return data.serverProperties().getProperty("status", "OK");
    }

    boolean isQuit() throws IOException {
        String id = dranelioId();
        return id.length() > 0 && data.quitAccounts().contains(id);
    }

    /** The server is stopped (status not "OK") or the account has ended: no work is done. */
    boolean blocked() throws IOException {
        return !"OK".equals(serverStatus()) || isQuit();
    }

    Map<String, Object> envelope() throws IOException {
        Properties p = data.serverProperties();
        boolean quit = isQuit();
        Map<String, Object> client = new LinkedHashMap<String, Object>();
        client.put("quit", Boolean.valueOf(quit));
        // an ended account is told to start again without an id
        client.put("dranelioId", quit ? "" : dranelioId());
        long base = parseLong(p.getProperty("iconSheetRev"));
        // an ended account starts again as the bare device
        client.put("iconSheetRev", String.valueOf(base + IconRegistry.sheetCount(data, quit ? owner("") : owner())));
        client.put("noticeRev", String.valueOf(parseLong(p.getProperty("noticeRev"))));

        Map<String, Object> server = new LinkedHashMap<String, Object>();
        server.put("status", p.getProperty("status", "OK"));
        server.put("message", p.getProperty("message", ""));
        server.put("sysTime", HttpIo.isoNow());
        String version = p.getProperty("version");
        if (version == null) {
            version = IconRegistry.str(client().get("version"));
        }
        server.put("version", version == null ? "" : version);
        server.put("history", Boolean.FALSE);

        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("client", client);
        out.put("server", server);
        return out;
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Sends the envelope plus the payload (result and the request's own fields). */
    void reply(Map<String, Object> payload) throws IOException {
        Map<String, Object> out = envelope();
        if (payload != null) {
            out.putAll(payload);
        }
        JSON encoder = new JSON();
        encoder.setSuppressNull(true);
        HttpIo.sendJson(exchange, asciiOnly(encoder.format(out)));
    }

    /**
     * Writes characters beyond ASCII as backslash-u escapes (they occur only inside JSON strings), so
     * the reply reads the same whatever charset the app's reader defaults to.
     */
    static String asciiOnly(String json) {
        StringBuilder b = new StringBuilder(json.length());
        for (int i = 0; i < json.length(); i++) {
            char ch = json.charAt(i);
            if (ch < 0x7f) {
                b.append(ch);
            } else {
                String hex = Integer.toHexString(ch);
                b.append("\\u");
                for (int pad = hex.length(); pad < 4; pad++) {
                    b.append('0');
                }
                b.append(hex);
            }
        }
        return b.toString();
    }

    /** A payload with result (and message when not null). */
    static Map<String, Object> result(String result, String message) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("result", result);
        if (message != null) {
            m.put("message", message);
        }
        return m;
    }

    void replyText(String text) throws IOException {
        HttpIo.sendText(exchange, 200, text);
    }

    /** The file with Last-Modified, or 404 when null. */
    void replyFile(File file) throws IOException {
        if (file == null) {
            HttpIo.sendText(exchange, 404, "NotFound");
        } else {
            HttpIo.sendFile(exchange, file);
        }
    }
}
