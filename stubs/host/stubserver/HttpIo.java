/*
 * Stand-in for the app's backend server (loopback replacement, not part of the app): reading
 * request bodies and writing replies.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Small I/O helpers around HttpExchange. */
final class HttpIo {
    private HttpIo() {
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        try {
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    static byte[] readFile(File file) throws IOException {
        return readAll(new FileInputStream(file));
    }

    static void send(HttpExchange ex, int code, String contentType, byte[] body, long lastModified)
            throws IOException {
        if (contentType != null) {
            ex.getResponseHeaders().set("Content-Type", contentType);
        }
        if (lastModified > 0) {
            ex.getResponseHeaders().set("Last-Modified", httpDate(lastModified));
        }
        boolean noBody = body == null || body.length == 0 || "HEAD".equals(ex.getRequestMethod())
                || code == 304;
        ex.sendResponseHeaders(code, noBody ? -1 : body.length);
        if (!noBody) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    static void sendText(HttpExchange ex, int code, String text) throws IOException {
        send(ex, code, "text/plain; charset=UTF-8", text.getBytes("UTF-8"), -1);
    }

    static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", json.getBytes("UTF-8"), -1);
    }

    /**
     * Sends a stored file with Last-Modified; answers 304 when If-Modified-Since is not older than
     * the file.
     */
    static void sendFile(HttpExchange ex, File file) throws IOException {
        long modified = (file.lastModified() / 1000L) * 1000L;
        String since = ex.getRequestHeaders().getFirst("If-Modified-Since");
        if (since != null) {
            long sinceTime = parseHttpDate(since);
            if (sinceTime >= 0 && modified <= sinceTime) {
                send(ex, 304, null, null, modified);
                return;
            }
        }
        byte[] body = readFile(file);
        send(ex, 200, contentType(file.getName(), body), body, modified);
    }

    /** Content type from the bytes (uploads always arrive as image/png), else from the name. */
    static String contentType(String name, byte[] b) {
        if (b.length >= 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        if (b.length >= 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && (b[2] & 0xff) == 0xff) {
            return "image/jpeg";
        }
        if (b.length >= 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8') {
            return "image/gif";
        }
        if (b.length >= 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F'
                && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') {
            return "image/webp";
        }
        if (b.length >= 12 && b[4] == 'f' && b[5] == 't' && b[6] == 'y' && b[7] == 'p') {
            return "video/mp4";
        }
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".svg")) {
            return "image/svg+xml";
        }
        if (lower.endsWith(".html") || lower.endsWith(".htm")) {
            return "text/html; charset=UTF-8";
        }
        if (lower.endsWith(".ico")) {
            return "image/x-icon";
        }
        if (lower.endsWith(".txt")) {
            return "text/plain; charset=UTF-8";
        }
        if (lower.endsWith(".json")) {
            return "application/json; charset=UTF-8";
        }
        String head = new String(b, 0, Math.min(b.length, 256)).trim().toLowerCase(Locale.ROOT);
        if (head.startsWith("<svg") || (head.startsWith("<?xml") && head.contains("<svg"))) {
            return "image/svg+xml";
        }
        return "application/octet-stream";
    }

    private static SimpleDateFormat httpFormat() {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f;
    }

    static String httpDate(long time) {
        return httpFormat().format(new Date(time));
    }

    static long parseHttpDate(String value) {
        try {
            return httpFormat().parse(value.trim()).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** The app's time format (ClientInfo.clientTime): yyyy-MM-dd'T'HH:mm:ssZ. */
    static String isoNow() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date());
    }
}
