/*
 * Stand-in for the native library QrEnc (libQrEnc.so, not in the tree) behind
 * util.QREncodeUtil: a Robolectric shadow that skips the System.loadLibrary static block and
 * writes the QR image of the given bytes with ZXing, as a 24-bit BMP. The path
 * /data/data/<package>/files/ that QREncodeUtil writes to is the app's files directory on a
 * device; here it is mapped to the app's files directory under Robolectric.
 * Registered in src/test/resources/robolectric.properties.
 */
package stubshadows;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import javax.imageio.ImageIO;

import jp.dranelio.jp_barcodereader.util.QREncodeUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = QREncodeUtil.class, isInAndroidSdk = false)
public class ShadowQREncodeUtil {

    /** Pixels per module. */
    private static final int SCALE = 4;

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load
    }

    @Implementation
    protected static boolean createQrImg(byte[] inText, String outFile, int length) {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        // byte mode carrying exactly the given bytes
        hints.put(EncodeHintType.CHARACTER_SET, "ISO-8859-1");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        hints.put(EncodeHintType.MARGIN, 4);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(new String(inText, 0, length, "ISO-8859-1"),
                    BarcodeFormat.QR_CODE, 0, 0, hints);
            BufferedImage image = new BufferedImage(matrix.getWidth() * SCALE,
                    matrix.getHeight() * SCALE, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    image.setRGB(x, y, matrix.get(x / SCALE, y / SCALE) ? 0x000000 : 0xFFFFFF);
                }
            }
            return ImageIO.write(image, "bmp", toHost(outFile));
        } catch (WriterException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    private static File toHost(String path) {
        String device = "/data/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files/";
        if (path.startsWith(device)) {
            return new File(RuntimeEnvironment.getApplication().getFilesDir(), path.substring(device.length()));
        }
        return new File(path);
    }
}
