/*
 * Part of the stand-in for the native library Parse (see ShadowDranelioParser): classifies a
 * code's bytes into the data type and items that DranelioParser.parse hands back.
 *
 * Data types: 0 ID code, 1 profile code, 5 other dranelio:// links, 2 address book (MECARD,
 * MEMORY:, vCard), 3 mail (MATMSG, MAILTO), 4 plain data (MEBKM bookmark, tel:, URL, e-mail
 * address, phone number, text). Item types: 1 name, 2 reading, 3 tel, 4 URL, 5 address, 6 note or
 * text, 7 e-mail, 8 subject, 9 body, 10 dranelio id, 11 description, 12 its language, 14 time.
 * Items hold the code's own bytes (escapes kept). Bytes that are not UTF-8 are read as Shift_JIS,
 * whose trail bytes (e.g. 0x5C) are never taken for delimiters or escapes.
 */
package stubshadows;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.dranelio.jp_barcodereader.parser.ParseItem;
import jp.dranelio.jp_barcodereader.parser.ParseResult;

final class CodeClassifier {

    static final int ID = 0;
    static final int PROFILE = 1;
    static final int ADDRESS_BOOK = 2;
    static final int MAIL = 3;
    static final int PLAIN = 4;
    static final int LINK = 5;

    private final byte[] code;
    private final boolean sjis;
    private final String text;
    private final List<ParseItem> items = new ArrayList<ParseItem>();

    CodeClassifier(byte[] code) {
        this.code = ShadowDranelioParser.untilNul(code, 0);
        this.sjis = encodingOf(this.code) == 2;
        this.text = new String(this.code, Charset.forName(sjis ? "Shift_JIS" : "UTF-8"));
    }

    /** 0 ASCII, 1 UTF-8, 2 Shift_JIS, 3 unknown. */
    static int encodingOf(byte[] bytes) {
        boolean ascii = true;
        for (byte b : bytes) {
            ascii &= b >= 0;
        }
        if (ascii) {
            return 0;
        }
        if (decodes(bytes, "UTF-8")) {
            return 1;
        }
        return decodes(bytes, "Shift_JIS") ? 2 : 3;
    }

    private static boolean decodes(byte[] bytes, String charset) {
        try {
            Charset.forName(charset).newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes));
            return true;
        } catch (CharacterCodingException e) {
            return false;
        }
    }

    /** Sets result's data type and items; returns 1 on success, 0 when the code is malformed. */
    int fill(ParseResult result) {
        int type = classify();
        if (type < 0) {
            items.clear();
        }
        set(result, "dataType", Integer.valueOf(type < 0 ? PLAIN : type));
        set(result, "items", items.toArray(new ParseItem[items.size()]));
        return type < 0 ? 0 : 1;
    }

    private int classify() {
        String upper = text.toUpperCase(Locale.ENGLISH);
        if (upper.startsWith("DRANELIO://")) {
            return ownCode();
        }
        if (upper.startsWith("MECARD:")) {
            fields(7, new String[] { "N", "SOUND", "TEL", "TEL-AV", "EMAIL", "URL", "ADR", "NOTE" },
                    new int[] { 1, 2, 3, 3, 7, 4, 5, 6 });
            return ADDRESS_BOOK;
        }
        if (upper.startsWith("MATMSG:")) {
            fields(7, new String[] { "TO", "SUB", "BODY" }, new int[] { 7, 8, 9 });
            return MAIL;
        }
        if (upper.startsWith("MEBKM:")) {
            fields(6, new String[] { "TITLE", "URL" }, new int[] { 6, 4 });
            return PLAIN;
        }
        if (upper.startsWith("MEMORY:")) {
            memory();
            return ADDRESS_BOOK;
        }
        if (upper.startsWith("BEGIN:VCARD")) {
            vcard();
            return ADDRESS_BOOK;
        }
        if (upper.startsWith("MAILTO:")) {
            mailto();
            return MAIL;
        }
        plain(upper);
        return PLAIN;
    }

    private int ownCode() {
        String rest = text.substring("dranelio://".length());
        if (rest.startsWith("i/")) {
            byte[] id = ShadowDranelioParser.unscramble(rest.substring(2));
            if (id == null) {
                return -1;
            }
            add(10, id);
            return ID;
        }
        if (rest.startsWith("p/")) {
            byte[] profile = ShadowDranelioParser.unscramble(rest.substring(2));
            byte[][] fields = new byte[6][];
            int start = 0;
            for (int i = 0; profile != null && i < fields.length && start < profile.length; i++) {
                fields[i] = ShadowDranelioParser.untilNul(profile, start);
                start += fields[i].length + 1;
            }
            if (fields[5] == null) {
                return -1;
            }
            add(10, fields[0]);
            if (fields[1].length > 0) {
                add(11, fields[1]);
                add(12, "ja".getBytes());
            }
            add(14, fields[5]);
            return PROFILE;
        }
        add(4, slice(byteIndex("dranelio://".length()), code.length));
        return LINK;
    }

    /** MECARD-style fields KEY:value; from byte offset start, ';' ends a value, '\' escapes. */
    private void fields(int start, String[] keys, int[] types) {
        int pos = start;
        while (pos < code.length) {
            int colon = pos;
            while (colon < code.length && code[colon] != ':' && code[colon] != ';') {
                colon = next(colon);
            }
            if (colon >= code.length || code[colon] == ';') {
                pos = colon + 1;
                continue;
            }
            int end = colon + 1;
            while (end < code.length && code[end] != ';') {
                end = code[end] == '\\' ? next(end + 1 < code.length ? end + 1 : end) : next(end);
            }
            int type = typeOf(new String(code, pos, colon - pos).trim(), keys, types);
            if (type > 0) {
                add(type, slice(colon + 1, Math.min(end, code.length)));
            }
            pos = end + 1;
        }
    }

    /** au/SoftBank MEMORY: lines. */
    private void memory() {
        for (int[] line : lines()) {
            int colon = indexOf(line[0], line[1], ':');
            if (colon < 0) {
                continue;
            }
            String key = new String(code, line[0], colon - line[0]).toUpperCase(Locale.ENGLISH);
            int type = key.equals("MEMORY") ? 6 : key.equals("NAME1") ? 1 : key.equals("NAME2") ? 2
                    : key.startsWith("TEL") ? 3 : key.startsWith("MAIL") ? 7 : key.equals("ADD") ? 5 : 0;
            if (type > 0 && colon + 1 < line[1]) {
                add(type, slice(colon + 1, line[1]));
            }
        }
    }

    private void vcard() {
        boolean hasFn = text.toUpperCase(Locale.ENGLISH).contains("\nFN");
        for (int[] line : lines()) {
            int colon = indexOf(line[0], line[1], ':');
            if (colon < 0) {
                continue;
            }
            String name = new String(code, line[0], colon - line[0]).toUpperCase(Locale.ENGLISH);
            name = name.substring(name.indexOf('.') + 1);
            int semicolon = name.indexOf(';');
            if (semicolon >= 0) {
                name = name.substring(0, semicolon);
            }
            byte[] value = slice(colon + 1, line[1]);
            if (name.equals("FN") || (name.equals("N") && !hasFn)) {
                add(1, joinComponents(value));
            } else if (name.equals("SOUND") || name.startsWith("X-PHONETIC")) {
                add(2, joinComponents(value));
            } else if (name.equals("ADR")) {
                add(5, joinComponents(value));
            } else {
                int type = typeOf(name, new String[] { "TEL", "EMAIL", "URL", "NOTE" }, new int[] { 3, 7, 4, 6 });
                if (type > 0) {
                    add(type, value);
                }
            }
        }
    }

    /** MAILTO:to[?subject=..&body=..], or the line form MAILTO:to / SUBJECT:.. / BODY:.. */
    private void mailto() {
        for (int[] line : lines()) {
            int colon = indexOf(line[0], line[1], ':');
            if (colon < 0) {
                continue;
            }
            String key = new String(code, line[0], colon - line[0]).toUpperCase(Locale.ENGLISH);
            if (key.equals("MAILTO")) {
                int query = indexOf(colon + 1, line[1], '?');
                int end = query < 0 ? line[1] : query;
                int from = colon + 1;
                for (int comma = indexOf(from, end, ','); from < end; comma = indexOf(from, end, ',')) {
                    int to = comma < 0 ? end : comma;
                    if (to > from) {
                        add(7, slice(from, to));
                    }
                    from = to + 1;
                }
                for (int param = query + 1; query >= 0 && param < line[1];) {
                    int amp = indexOf(param, line[1], '&');
                    int to = amp < 0 ? line[1] : amp;
                    int eq = indexOf(param, to, '=');
                    String name = eq < 0 ? "" : new String(code, param, eq - param).toLowerCase(Locale.ENGLISH);
                    if (name.equals("subject") || name.equals("body")) {
                        add(name.equals("subject") ? 8 : 9, slice(eq + 1, to));
                    }
                    param = to + 1;
                }
            } else if (key.equals("SUBJECT") || key.equals("BODY")) {
                add(key.equals("SUBJECT") ? 8 : 9, slice(colon + 1, line[1]));
            }
        }
    }

    private void plain(String upper) {
        String trimmed = text.trim();
        if (code.length == 0) {
            return;
        }
        if (upper.startsWith("TEL:")) {
            add(3, slice(4, code.length));
        } else if (trimmed.matches("(?s)[A-Za-z][A-Za-z0-9+.-]*://\\S+")) {
            add(4, code);
        } else if (trimmed.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            add(7, code);
        } else if (trimmed.matches("(\\+|0)[0-9-]{9,14}")) {
            add(3, code);
        } else {
            add(6, code);
        }
    }

    /** [start, end) byte ranges of the lines (CR, LF or CRLF; folded vCard lines not joined). */
    private List<int[]> lines() {
        List<int[]> lines = new ArrayList<int[]>();
        int start = 0;
        for (int i = 0; i <= code.length; i++) {
            if (i == code.length || code[i] == '\r' || code[i] == '\n') {
                if (i > start) {
                    lines.add(new int[] { start, i });
                }
                start = i + 1;
            }
        }
        return lines;
    }

    private int next(int i) {
        int b = code[i] & 0xff;
        boolean lead = sjis && ((b >= 0x81 && b <= 0x9f) || (b >= 0xe0 && b <= 0xfc));
        return lead && i + 1 < code.length ? i + 2 : i + 1;
    }

    private int indexOf(int from, int end, char c) {
        for (int i = from; i < end; i = next(i)) {
            if (code[i] == c) {
                return i;
            }
        }
        return -1;
    }

    /** The byte offset of the given character offset of text. */
    private int byteIndex(int chars) {
        return text.substring(0, chars).getBytes(Charset.forName(sjis ? "Shift_JIS" : "UTF-8")).length;
    }

    private byte[] slice(int from, int to) {
        byte[] out = new byte[Math.max(0, to - from)];
        System.arraycopy(code, from, out, 0, out.length);
        return out;
    }

    /** vCard structured values (a;b;c) joined by spaces, empty parts dropped. */
    private byte[] joinComponents(byte[] value) {
        StringBuilder joined = new StringBuilder();
        Charset charset = Charset.forName(sjis ? "Shift_JIS" : "UTF-8");
        for (String part : new String(value, charset).split("(?<!\\\\);")) {
            if (part.trim().length() > 0) {
                joined.append(joined.length() > 0 ? " " : "").append(part.trim());
            }
        }
        return joined.toString().getBytes(charset);
    }

    private static int typeOf(String key, String[] keys, int[] types) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equalsIgnoreCase(key)) {
                return types[i];
            }
        }
        return 0;
    }

    private void add(int type, byte[] data) {
        ParseItem item = new ParseItem();
        set(item, "dataType", Integer.valueOf(type));
        item.setData(data);
        items.add(item);
    }

    private static void set(Object target, String name, Object value) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
