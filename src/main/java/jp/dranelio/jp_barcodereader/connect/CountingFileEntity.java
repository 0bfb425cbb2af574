/*
 * HTTP entity that streams a file opened at construction, writing each 10240-byte read in
 * 2048-byte pieces and reporting progress to an optional ConnectListener. writeTo consumes the
 * single input stream and closes it on both success and failure, so the entity is not repeatable
 * and can be written only once.
 */
package jp.dranelio.jp_barcodereader.connect;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

public class CountingFileEntity extends AbstractHttpEntity {

    private InputStream inputStream;

    private ConnectListener listener;
    private long length;
    /**
     * Set when writeTo starts and cleared only after a normal finish; isStreaming returns it.
     */
    private boolean streaming;

    /**
     * {@link File} の内容を送信する。<br/>
     * streaming 時プログレス機能付き。<br/>
     */
    public CountingFileEntity(File file, ConnectListener listener) {
        try {
            // A missing file makes FileInputStream throw FileNotFoundException, which leaves the
            // constructor unwrapped through rethrow; length is the file size at construction time.
            inputStream = new FileInputStream(file);
            length = file.length();
            this.listener = listener;
        } catch (Throwable e) {
            throw rethrow(e);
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

            if (listener != null) listener.onUpload(length);

            while ((len = inputStream.read(buf, 0, buf.length)) != -1) {
                boolean finished = false;
                int _len;
                int offset = 0;
                // 読み込んだバッファを 2048 バイトずつ書き込む
                while (!finished) {
                    // Example: a 5000-byte read is written as 2048, 2048 and 904 bytes. When a
                    // read is an exact multiple of 2048, the _len == 0 check stops the inner loop
                    // before an empty write. numReads keeps counting across reads, so onDownload
                    // always sees the running total.
                    _len = len - offset;
                    if (2048 > _len) {
                        finished = true;
                    } else {
                        _len = 2048;
                    }
                    if (_len == 0) break;
                    out.write(buf, offset, _len);
                    numReads += _len;
                    offset += _len;
                    if (listener != null) listener.onDownload(numReads);
                }
            }

            if (listener != null) listener.onStart();
            try {
                inputStream.close();
            } catch (Exception e) {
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
