/*
 * Stand-in for the app's backend server (loopback replacement, not part of the app): the data
 * folder it serves from and records into. Files are read on every request, so a run may change
 * them while the server is up. Callers that read, change and write a state file hold the lock of
 * this object (synchronized (data) { ... }).
 */
package stubserver;

import net.arnx.jsonic.JSON;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;

/** Access to the data folder. */
final class StubData {
    /** Images of an id: icons/&lt;id&gt;.&lt;one of these&gt; (or icons/&lt;id&gt; itself). */
    private static final String[] IMAGE_EXTS = { ".png", ".jpg", ".jpeg", ".gif", ".svg", ".webp", "" };
    /** Ids that may become file names. */
    private static final Pattern SAFE_ID = Pattern.compile("[A-Za-z0-9_\\-.]{1,128}");

    final File dir;
    private final SecureRandom random = new SecureRandom();

    StubData(File dir) {
        this.dir = dir.getAbsoluteFile();
        this.dir.mkdirs();
    }

    File file(String name) {
        return new File(dir, name);
    }

    static boolean isSafeId(String id) {
        return id != null && SAFE_ID.matcher(id).matches() && !id.contains("..");
    }

    /** Text of a file (UTF-8), or null when missing. */
    String readText(String name) throws IOException {
        File f = file(name);
        if (!f.isFile()) {
            return null;
        }
        return new String(HttpIo.readFile(f), "UTF-8");
    }

    /** Decoded JSON of a file, or null when missing or empty. */
    Object readJson(String name) throws IOException {
        String text = readText(name);
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        return JSON.decode(text);
    }

    @SuppressWarnings("unchecked")
    List<Object> readList(String name) throws IOException {
        Object value = readJson(name);
        if (value instanceof List) {
            return (List<Object>) value;
        }
        return new ArrayList<Object>();
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> readMap(String name) throws IOException {
        Object value = readJson(name);
        if (value instanceof Map) {
            return (Map<String, Object>) value;
        }
        return new LinkedHashMap<String, Object>();
    }

    /** Writes through a temporary file, then renames. */
    void writeJson(String name, Object value) throws IOException {
        writeBytes(name, JSON.encode(value, true).getBytes("UTF-8"));
    }

    void writeBytes(String name, byte[] bytes) throws IOException {
        File target = file(name);
        target.getParentFile().mkdirs();
        File tmp = new File(target.getParentFile(), target.getName() + ".tmp");
        OutputStream out = new FileOutputStream(tmp);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        if (!tmp.renameTo(target)) {
            target.delete();
            if (!tmp.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
        }
    }

    /** server.properties: status, message, version, noticeRev, iconSheetRev. */
    Properties serverProperties() throws IOException {
        Properties p = new Properties();
        File f = file("server.properties");
        if (f.isFile()) {
            InputStream in = new FileInputStream(f);
            try {
                p.load(in);
            } finally {
                in.close();
            }
        }
        return p;
    }

    /** quit.txt: one dranelioId a line, accounts the server has ended. */
    Set<String> quitAccounts() throws IOException {
        Set<String> ids = new HashSet<String>();
        String text = readText("quit.txt");
        if (text != null) {
            for (String line : text.split("\r?\n")) {
                String id = line.trim();
                if (id.length() > 0 && !id.startsWith("#")) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    /**
     * A new id of 10 hex digits (the app sends ids longer than 10 characters through its native
     * encoder, so ids stay at 10).
     */
    String newId(Set<String> taken) {
        while (true) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 10; i++) {
                b.append(Character.forDigit(random.nextInt(16), 16));
            }
            String id = b.toString();
            if (!taken.contains(id) && !mediaFile(id).exists()) {
                return id;
            }
        }
    }

    /** A random token of 32 hex digits. */
    String newToken() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            b.append(Character.forDigit(random.nextInt(16), 16));
        }
        return b.toString();
    }

    File mediaFile(String id) {
        return new File(file("media"), id);
    }

    /** An image a run put in icons/ (or icons/plain/) for this id, or null. */
    File storedImage(String folder, String id) {
        if (!isSafeId(id)) {
            return null;
        }
        for (String ext : IMAGE_EXTS) {
            File f = new File(file(folder), id + ext);
            if (f.isFile()) {
                return f;
            }
        }
        return null;
    }

    /**
     * The image of an id: icons/&lt;id&gt;.*, else the uploaded image of the icon registered under
     * that id, else the upload with that file id. Null when there is none.
     */
    File iconImage(String id, boolean plain) throws IOException {
        if (!isSafeId(id)) {
            return null;
        }
        File f = plain ? storedImage("icons/plain", id) : null;
        if (f == null) {
            f = storedImage("icons", id);
        }
        if (f != null) {
            return f;
        }
        Map<String, Object> icon = IconRegistry.byId(this, id);
        if (icon != null) {
            Object fileId = icon.get("iconImage");
            if (fileId instanceof String && isSafeId((String) fileId) && mediaFile((String) fileId).isFile()) {
                return mediaFile((String) fileId);
            }
        }
        f = mediaFile(id);
        return f.isFile() ? f : null;
    }

    /** sites/&lt;host&gt;/&lt;path&gt; (index.html for a folder), or null. */
    File siteFile(String host, String path) {
        if (!isSafeId(host) || path == null || path.contains("..") || path.contains("\\")) {
            return null;
        }
        File f = new File(new File(file("sites"), host), path.startsWith("/") ? path.substring(1) : path);
        if (f.isDirectory()) {
            f = new File(f, "index.html");
        }
        return f.isFile() ? f : null;
    }
}
