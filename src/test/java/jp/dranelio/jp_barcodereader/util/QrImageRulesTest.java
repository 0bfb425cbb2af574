package jp.dranelio.jp_barcodereader.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import jp.dranelio.jp_barcodereader.AppTestRunner;
import jp.dranelio.jp_barcodereader.model.result.DecodeResult;

/** Issue 5: the QR image QREncodeUtil makes reads back as the text's bytes (Shift_JIS when it fits). */
@RunWith(AppTestRunner.class)
public class QrImageRulesTest {

    @Test
    public void qrImageReadsBackAsTheText() throws Exception {
        String text = "日本語 text\nline";
        Bitmap qr = QREncodeUtil.createQrCode(RuntimeEnvironment.getApplication(), text);
        assertNotNull(qr);
        File png = File.createTempFile("qrcode", ".png");
        FileOutputStream out = new FileOutputStream(png);
        qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        DecodeResult read = ActionUtil.decodeImageBarcode(
                RuntimeEnvironment.getApplication().getContentResolver(), Uri.fromFile(png));
        assertArrayEquals("日本語 text\r\nline".getBytes("Shift_JIS"), read.rawBytes);
    }
}
