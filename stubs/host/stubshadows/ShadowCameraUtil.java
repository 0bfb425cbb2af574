/*
 * Stand-in for the native library BARCODE_READER (libBARCODE_READER.so, not in the tree) behind
 * util.CameraUtil: a Robolectric shadow that skips the System.loadLibrary static block and reads
 * QR and JAN/EAN/UPC codes with ZXing. Registered in src/test/resources/robolectric.properties.
 */
package stubshadows;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import jp.dranelio.jp_barcodereader.model.result.DecodeResult;
import jp.dranelio.jp_barcodereader.util.CameraUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CameraUtil.class, isInAndroidSdk = false)
public class ShadowCameraUtil {

    private static final Charset SJIS = Charset.forName("Shift_JIS");
    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load
    }

    @Implementation
    protected static String getMsQrDecLibVersion() {
        return "ZXing stand-in 3.5";
    }

    /**
     * The callers pass (frame, frame width, frame height, crop left, crop top, crop width, crop
     * height, result): the frame is NV21 (its first width*height bytes are the Y plane) or an
     * 8-bit grey image. Returns null when the crop holds no code.
     */
    @Implementation
    protected static DecodeResult decode(byte[] yuvData, int width, int height, int left, int top,
            int cropWidth, int cropHeight, DecodeResult result) {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE,
                BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                yuvData, width, height, left, top, cropWidth, cropHeight, false)));
        Result read = read(bitmap, hints);
        if (read == null) {
            // ZXing's finder misses a few codes shown square-on, which a camera would catch in its
            // next frame; a code alone on a plain ground is read as such
            hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
            read = read(bitmap, hints);
        }
        if (read == null) {
            return null;
        }
        result.resultCode = DecodeResult.SUCCESS;
        result.decodedSymbolType = read.getBarcodeFormat() == BarcodeFormat.QR_CODE
                ? DecodeResult.QR : DecodeResult.JAN;
        result.rawBytes = payload(read);
        result.length = result.rawBytes.length;
        return result;
    }

    private static Result read(BinaryBitmap bitmap, Map<DecodeHintType, Object> hints) {
        try {
            return new MultiFormatReader().decode(bitmap, hints);
        } catch (ReaderException e) {
            return null;
        }
    }

    /** The payload bytes as encoded: the byte segments when they make up the whole text. */
    private static byte[] payload(Result read) {
        String text = read.getText();
        @SuppressWarnings("unchecked")
        List<byte[]> segments = (List<byte[]>) (read.getResultMetadata() == null ? null
                : read.getResultMetadata().get(ResultMetadataType.BYTE_SEGMENTS));
        if (segments == null) {
            // numeric, alphanumeric and kanji modes only: kanji mode is Shift_JIS
            return SJIS.newEncoder().canEncode(text) ? text.getBytes(SJIS) : text.getBytes(UTF8);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (byte[] segment : segments) {
            bytes.write(segment, 0, segment.length);
        }
        byte[] raw = bytes.toByteArray();
        if (text.equals(new String(raw, SJIS)) || text.equals(new String(raw, UTF8))
                || text.equals(new String(raw, Charset.forName("ISO-8859-1")))) {
            return raw;
        }
        return text.getBytes(UTF8);
    }
}
