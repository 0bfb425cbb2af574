/*
 * Stand-in for the native libraries Parse, EncodeIcon and EncodeProfile (not in the tree) behind
 * parser.DranelioParser: a Robolectric shadow that skips the System.loadLibrary static block,
 * classifies a code's bytes into ParseResult/ParseItem (CodeClassifier) and encodes the app's own
 * ID and profile codes. Registered in src/test/resources/robolectric.properties.
 *
 * Own codes (a data format of this stand-in; encodeDranelioIdCall and the ID decoding in parse
 * are each other's inverse):
 *   dranelio://i/<scrambled id>       ID code, data type 0: item 10 the id
 *   dranelio://p/<scrambled profile>  profile code, data type 1: item 10 the id, item 11 the
 *                                     nickname with its language item 12, item 14 the time of
 *                                     encoding (yyyy-MM-dd'T'HH:mm:ss+0000)
 *   dranelio://<anything else>        data type 5: one item holding what follows "dranelio://"
 * scrambled = lower-case hex of the bytes XOR-ed with the repeating key "DRANELIO"; the profile
 * holds id, nickname, birthday, gender, area and time, each ended by a NUL byte.
 */
package stubshadows;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jp.dranelio.jp_barcodereader.parser.DranelioParser;
import jp.dranelio.jp_barcodereader.parser.ParseItem;
import jp.dranelio.jp_barcodereader.parser.ParseResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = DranelioParser.class, isInAndroidSdk = false)
public class ShadowDranelioParser {

    static final String ID_PREFIX = "dranelio://i/";
    static final String PROFILE_PREFIX = "dranelio://p/";
    private static final byte[] KEY = { 'D', 'R', 'A', 'N', 'E', 'L', 'I', 'O' };
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load
    }

    /** Returns 1 on success; result gets its data type and items (never null). */
    @Implementation
    protected static int parse(byte[] code, ParseResult result, ParseItem item) {
        return new CodeClassifier(code).fill(result);
    }

    @Implementation
    protected static byte[] encodeDranelioIdCall(byte[] code) {
        return scramble(untilNul(code, 0));
    }

    @Implementation
    protected static byte[] encodeProfileCall(byte[] id, byte[] nick, byte[] birth, byte[] gender,
            byte[] area) {
        return profileCode(id, nick, birth, gender, area, new Date()).getBytes();
    }

    @Implementation
    protected static int getEncodingCall(byte[] str, int len) {
        return CodeClassifier.encodingOf(str);
    }

    /** The profile code of the given fields as encoded at the given time. */
    public static String profileCode(byte[] id, byte[] nick, byte[] birth, byte[] gender,
            byte[] area, Date time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        byte[][] fields = { id, nick, birth, gender, area, format.format(time).getBytes() };
        for (byte[] field : fields) {
            byte[] value = untilNul(field, 0);
            payload.write(value, 0, value.length);
            payload.write(0);
        }
        return PROFILE_PREFIX + new String(scramble(payload.toByteArray()));
    }

    static byte[] scramble(byte[] plain) {
        char[] out = new char[plain.length * 2];
        for (int i = 0; i < plain.length; i++) {
            int b = (plain[i] ^ KEY[i % KEY.length]) & 0xff;
            out[i * 2] = HEX[b >> 4];
            out[i * 2 + 1] = HEX[b & 0xf];
        }
        return new String(out).getBytes();
    }

    /** The inverse of scramble; null when the text is not a scrambled value. */
    static byte[] unscramble(String text) {
        if (text.length() % 2 != 0) {
            return null;
        }
        byte[] plain = new byte[text.length() / 2];
        for (int i = 0; i < plain.length; i++) {
            int hi = Character.digit(text.charAt(i * 2), 16);
            int lo = Character.digit(text.charAt(i * 2 + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            plain[i] = (byte) (((hi << 4) | lo) ^ KEY[i % KEY.length]);
        }
        return plain;
    }

    /** The bytes from start up to the next NUL (or the end). */
    static byte[] untilNul(byte[] bytes, int start) {
        int end = start;
        while (end < bytes.length && bytes[end] != 0) {
            end++;
        }
        byte[] out = new byte[end - start];
        System.arraycopy(bytes, start, out, 0, out.length);
        return out;
    }
}
