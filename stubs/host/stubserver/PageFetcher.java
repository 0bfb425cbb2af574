/*
 * Stand-in for the app's backend server (loopback replacement, not part of the app): fetches a
 * page the app asks about and takes its title and icon, as the server's URL lookups do.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** GETs a URL (redirects followed) and reads the HTML title and the icon link. */
final class PageFetcher {
    private static final int MAX_BYTES = 1024 * 1024;
    private static final int MAX_REDIRECTS = 5;
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title\\s*>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern LINK = Pattern.compile("<link\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern REL = attribute("rel");
    private static final Pattern HREF = attribute("href");
    private static final Pattern META_CHARSET = Pattern.compile(
            "<meta[^>]+charset\\s*=\\s*[\"']?([A-Za-z0-9_\\-:.]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern CHARSET = Pattern.compile("charset\\s*=\\s*\"?([A-Za-z0-9_\\-:.]+)",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern ENTITY = Pattern.compile("&(#[xX]?[0-9A-Fa-f]+|[A-Za-z]+);");

    /** What a fetch found; title and iconUrl are null when not found. */
    static final class PageInfo {
        boolean fetched;
        String title;
        String iconUrl;
    }

    private PageFetcher() {
    }

    private static Pattern attribute(String name) {
        return Pattern.compile("\\b" + name + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))",
                Pattern.CASE_INSENSITIVE);
    }

    private static String attr(Pattern p, String tag) {
        Matcher m = p.matcher(tag);
        if (!m.find()) {
            return null;
        }
        for (int g = 2; g <= 4; g++) {
            if (m.group(g) != null) {
                return m.group(g);
            }
        }
        return null;
    }

    static boolean isWebUrl(String s) {
        if (s == null) {
            return false;
        }
        String lower = s.trim().toLowerCase(Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** Never throws: a failed fetch gives fetched false and no title. */
    static PageInfo fetch(String address) {
        PageInfo info = new PageInfo();
        try {
            URL url = new URL(address.trim());
            for (int hop = 0; hop <= MAX_REDIRECTS; hop++) {
                HttpURLConnection c = open(url);
                int code = c.getResponseCode();
                if (code >= 300 && code < 400 && c.getHeaderField("Location") != null) {
                    url = new URL(url, c.getHeaderField("Location"));
                    c.disconnect();
                    continue;
                }
                if (code != 200) {
                    c.disconnect();
                    return info;
                }
                String type = c.getContentType() == null ? "" : c.getContentType().toLowerCase(Locale.ROOT);
                byte[] body = read(c.getInputStream());
                c.disconnect();
                info.fetched = true;
                if (type.startsWith("image/")) {
                    // the URL is an image: it is its own icon, its file name the title
                    info.iconUrl = url.toString();
                    String path = url.getPath();
                    String name = path.substring(path.lastIndexOf('/') + 1);
                    info.title = name.length() > 0 ? name : url.getHost();
                    return info;
                }
                readHtml(info, url, type, body);
                return info;
            }
        } catch (Exception e) {
            StubLog.info("fetch " + address + " failed: " + e);
        }
        return info;
    }

    private static HttpURLConnection open(URL url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setInstanceFollowRedirects(false);
        c.setConnectTimeout(5000);
        c.setReadTimeout(10000);
        c.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; stub-server)");
        c.setRequestProperty("Accept", "text/html,*/*");
        return c;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        try {
            while (out.size() < MAX_BYTES && (n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    private static void readHtml(PageInfo info, URL base, String contentType, byte[] body) {
        String html = new String(body, charset(contentType, body));
        Matcher t = TITLE.matcher(html);
        if (t.find()) {
            String title = unescape(t.group(1)).replaceAll("\\s+", " ").trim();
            if (title.length() > 0) {
                info.title = title;
            }
        }
        Matcher l = LINK.matcher(html);
        while (l.find()) {
            String tag = l.group();
            String rel = attr(REL, tag);
            String href = attr(HREF, tag);
            if (rel != null && href != null && rel.toLowerCase(Locale.ROOT).contains("icon")) {
                try {
                    info.iconUrl = new URL(base, unescape(href.trim())).toString();
                    return;
                } catch (Exception e) {
                    // unusable href: look further
                }
            }
        }
        // no icon link: the site's /favicon.ico when it has one
        try {
            URL favicon = new URL(base, "/favicon.ico");
            HttpURLConnection c = open(favicon);
            if (c.getResponseCode() == 200 && read(c.getInputStream()).length > 0) {
                info.iconUrl = favicon.toString();
            }
            c.disconnect();
        } catch (Exception e) {
            // none
        }
    }

    private static Charset charset(String contentType, byte[] body) {
        Matcher m = CHARSET.matcher(contentType);
        String name = m.find() ? m.group(1) : null;
        if (name == null) {
            Matcher meta = META_CHARSET.matcher(new String(body, 0, Math.min(body.length, 4096),
                    Charset.forName("ISO-8859-1")));
            name = meta.find() ? meta.group(1) : null;
        }
        try {
            if (name != null) {
                return Charset.forName(name);
            }
        } catch (Exception e) {
            // unknown name
        }
        return Charset.forName("UTF-8");
    }

    static String unescape(String s) {
        Matcher m = ENTITY.matcher(s);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String e = m.group(1);
            String r;
            if (e.startsWith("#x") || e.startsWith("#X")) {
                r = codePoint(e.substring(2), 16, m.group());
            } else if (e.startsWith("#")) {
                r = codePoint(e.substring(1), 10, m.group());
            } else if (e.equals("amp")) {
                r = "&";
            } else if (e.equals("lt")) {
                r = "<";
            } else if (e.equals("gt")) {
                r = ">";
            } else if (e.equals("quot")) {
                r = "\"";
            } else if (e.equals("apos")) {
                r = "'";
            } else if (e.equals("nbsp")) {
                r = " ";
            } else {
                r = m.group();
            }
            m.appendReplacement(out, Matcher.quoteReplacement(r));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static String codePoint(String digits, int radix, String original) {
        try {
            return new String(Character.toChars(Integer.parseInt(digits, radix)));
        } catch (Exception e) {
            return original;
        }
    }
}
