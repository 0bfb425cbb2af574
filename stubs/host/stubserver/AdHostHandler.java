/*
 * Stand-in for the ad SDK's ad server (loopback replacement, not part of the app): the host
 * api.ads.example of com.norbelor.appcm's AdLoader, on HTTPS.
 *
 *   POST /dranelio/get.php   form: app_secret, type (banner|popup|fullscreen|text), timing, ...
 *                            -> one ad of that type, built from the request (AdData JSON):
 *                               text: {"text":{ad_id,title,body,cancel,button,url}}
 *                               other types: a movie ad when the data folder holds a movie
 *                               (ads/<name>.mp4|.3gp|.webm), else a web view ad;
 *                               {} (out of stock) when ads/out-of-stock exists.
 *   POST /dranelio/view.php  form: ad_id, action (click|close), kind, timing, duration, played, ...
 *                            -> recorded in ad-views.json (one form a line of the list), "OK".
 *   GET  /dranelio/media/<name>   a file the run put in ads/ (movie, image after the movie).
 *   GET  /dranelio/webview.php, /dranelio/click.php   small pages the ads point at.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.arnx.jsonic.JSON;

/** get.php / view.php of the ad SDK, and the files its ads point at. */
final class AdHostHandler implements HttpHandler {
    static final String BASE = "https://" + StubHosts.ADS + "/dranelio/";
    static final String MEDIA = "/dranelio/media/";
    static final List<String> TYPES = Arrays.asList("banner", "popup", "fullscreen", "text");

    private final StubData data;

    AdHostHandler(StubData data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (path.equals("/dranelio/get.php") || path.equals("/dranelio/view.php")) {
            if (!"POST".equals(method)) {
                exchange.getResponseHeaders().set("Allow", "POST");
                HttpIo.sendText(exchange, 405, "POST only");
                return;
            }
            Map<String, String> form = form(new String(HttpIo.readAll(exchange.getRequestBody()), "UTF-8"));
            if (path.endsWith("get.php")) {
                get(exchange, form);
            } else {
                view(exchange, form);
            }
        } else if (path.startsWith(MEDIA)) {
            String name = path.substring(MEDIA.length());
            File f = StubData.isSafeId(name) ? data.file("ads/" + name) : null;
            if (f == null || !f.isFile()) {
                HttpIo.sendText(exchange, 404, "NotFound");
            } else {
                HttpIo.sendFile(exchange, f);
            }
        } else if (path.equals("/dranelio/webview.php") || path.equals("/dranelio/click.php")) {
            String html = "<html><head><title>ad</title></head><body><a href=\"" + BASE
                    + "click.php\">" + path.substring(path.lastIndexOf('/') + 1) + "</a></body></html>";
            HttpIo.send(exchange, 200, "text/html; charset=UTF-8", html.getBytes("UTF-8"), -1);
        } else {
            HttpIo.sendText(exchange, 404, "NotFound");
        }
    }

    private void get(HttpExchange exchange, Map<String, String> form) throws IOException {
        String type = form.get("type");
        String timing = form.get("timing");
        if (form.get("app_secret") == null || !TYPES.contains(type) || timing == null) {
            HttpIo.sendText(exchange, 400, "app_secret, type and timing are needed");
            return;
        }
        Map<String, Object> ad = new LinkedHashMap<String, Object>();
        if (!data.file("ads/out-of-stock").exists()) {
            int adId = 100 * (TYPES.indexOf(type) + 1) + 1;
            String click = BASE + "click.php?ad_id=" + adId;
            String movie = firstFile(".mp4", ".3gp", ".webm");
            if ("text".equals(type)) {
                Map<String, Object> text = new LinkedHashMap<String, Object>();
                text.put("ad_id", adId);
                text.put("title", "Ad for " + form.get("app_secret"));
                text.put("body", "A text ad (" + timing + ")");
                text.put("cancel", "Close");
                text.put("button", "Open");
                text.put("url", click);
                ad.put("text", text);
            } else if (movie != null) {
                Map<String, Object> m = movie(adId, movie, click);
                m.put("skippable", true);
                Map<String, Object> caption = new LinkedHashMap<String, Object>();
                caption.put("link", "Open the site");
                caption.put("resume", "Back to the movie");
                m.put("caption", caption);
                if ("banner".equals(type)) {
                    // a click on the banner opens the movie full screen
                    m.put("fullscreen", movie(adId, movie, click));
                }
                List<Object> movies = new ArrayList<Object>();
                movies.add(m);
                ad.put("movies", movies);
            } else {
                Map<String, Object> webview = new LinkedHashMap<String, Object>();
                webview.put("url", BASE + "webview.php?type=" + type + "&timing="
                        + URLEncoder.encode(timing, "UTF-8") + "&ad_id=" + adId);
                ad.put("webview", webview);
            }
        }
        HttpIo.sendJson(exchange, JSON.encode(ad));
    }

    private Map<String, Object> movie(int adId, String movie, String click) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("ad_id", adId);
        m.put("path", BASE + "media/" + movie);
        m.put("url", click);
        String image = firstFile(".png", ".jpg", ".jpeg", ".gif");
        if (image != null) {
            m.put("image", BASE + "media/" + image);
        }
        return m;
    }

    private void view(HttpExchange exchange, Map<String, String> form) throws IOException {
        if (form.get("ad_id") == null || form.get("action") == null) {
            HttpIo.sendText(exchange, 400, "ad_id and action are needed");
            return;
        }
        synchronized (data) {
            List<Object> views = data.readList("ad-views.json");
            views.add(form);
            data.writeJson("ad-views.json", views);
        }
        HttpIo.sendText(exchange, 200, "OK");
    }

    /** The first file of ads/ (by name) with one of these endings, or null. */
    private String firstFile(String... endings) {
        String[] names = data.file("ads").list();
        if (names == null) {
            return null;
        }
        Arrays.sort(names);
        for (String name : names) {
            for (String ending : endings) {
                if (name.toLowerCase(Locale.ROOT).endsWith(ending) && StubData.isSafeId(name)) {
                    return name;
                }
            }
        }
        return null;
    }

    /** application/x-www-form-urlencoded body as a map (the last value of a repeated key wins). */
    static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }
}
