/*
 * HTTP entity that uploads the content behind an Android Uri. It first reads the content once
 * through the application's ContentResolver to learn its length, then opens a second stream for
 * the actual send. writeTo copies each 10240-byte read in 5120-byte pieces, reports the total and
 * running counts to an optional ConnectListener, then flushes and closes the output and closes the
 * input. The input is consumed once, so the entity is not repeatable.
 */
package jp.dranelio.jp_barcodereader.connect;

import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import jp.dranelio.jp_barcodereader.MyApplication;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * ファイルアップロードのストリーム。<br/>
 * プログレス機能+ファイル長さの計測機能を併せ持つ。<br/>
 */
public class CountingUriStreamEntity extends AbstractHttpEntity {

    private InputStream inputStream;

    private ConnectListener listener;
    private long length;
    private boolean streaming;

    /**
     * {@link Uri} の内容を送信する。<br/>
     * streaming 時プログレス機能付き。<br/>
     */
    public CountingUriStreamEntity(Uri uri, ConnectListener listener) {
        try {
            // The length is measured through a separate stream before the send stream is opened,
            // so getContentLength has a value before writeTo runs.
            length = measureUriLength(uri);
            inputStream = MyApplication.getInstance().getContentResolver().openInputStream(uri);
            this.listener = listener;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * URI (Content, Android-Resource, File) のファイルサイズを計測する。<br/>
     * 読み込みに失敗した場合はパスのファイルサイズを返す。<br/>
     *
     * @return Uri型のURIで指し示すファイル(ストリーム)のサイズ。
     */
    private static long measureUriLength(final Uri uri) {
        long numReads = 0;
        InputStream inputStream = null;
        try {
            inputStream = MyApplication.getInstance().getContentResolver().openInputStream(uri);
            byte[] buf = new byte[10240];
            int len;
            while ((len = inputStream.read(buf, 0, buf.length)) != -1) {
                numReads += len;
            }
        } catch (Exception ignored) {
            // Any failure while opening or reading sets the -1 sentinel, even after some bytes
            // have been counted.
            numReads = -1;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        // On the -1 sentinel the size falls back to the file at uri.getPath(), which java.io.File
        // reports as 0 when no such file exists.
        if (numReads != -1) {
            return numReads;
        } else {
            return new File(uri.getPath()).length();
        }
    }

    @Override
    public InputStream getContent() {
        return inputStream;
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }

    @Override
    public long getContentLength() {
        return length;
    }

    @Override
    public boolean isStreaming() {
        return streaming;
    }

    @Override
    public void writeTo(OutputStream out) {
        try {
            streaming = true;
            byte[] buf = new byte[10240];
            int len;
            int numReads = 0;
            int _len;
            int offset;
            boolean finished;

            if (listener != null) listener.onUpload(length);

            while ((len = inputStream.read(buf, 0, buf.length)) != -1) {
                finished = false;
                offset = 0;
                // 読み込んだバッファを 5120 バイトずつ書き込む
                while (!finished) {
                    // Example: if the reads return 10240 and 1760 bytes, the first read is written
                    // as 5120 and 5120 and then stops at _len == 0, the second as 1760, and
                    // onDownload sees 5120, 10240 and 12000.
                    _len = len - offset;
                    if (1024 * 5 > _len) {
                        finished = true;
                    } else {
                        _len = 1024 * 5;
                    }
                    if (_len == 0) break;
                    out.write(buf, offset, _len);
                    numReads += _len;
                    offset += _len;
                    if (listener != null) listener.onDownload(numReads);
                }
            }

            if (listener != null) listener.onStart();

            // Unlike the file entity, this entity flushes and closes the output stream itself
            // after onStart and before closing the input.
            out.flush();
            out.close();
            try {
                inputStream.close();
            } catch (Exception ignored) {
            }

            streaming = false;
        } catch (Throwable e) {
            try {
                inputStream.close();
            } catch (Exception ignored) {
            }
            throw rethrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
