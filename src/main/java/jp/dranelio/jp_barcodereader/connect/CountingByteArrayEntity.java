/*
 * HTTP entity that sends an in-memory byte array in 1024-byte pieces and reports progress to an
 * optional ConnectListener while it writes; the other entity methods delegate unchanged to
 * ByteArrayEntity.
 */
package jp.dranelio.jp_barcodereader.connect;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.ByteArrayEntity;

public class CountingByteArrayEntity extends ByteArrayEntity {

    private byte[] data;
    private ConnectListener listener;

    /**
     * {@link #data} を {@link #writeTo(OutputStream)} 内で 1024 バイトずつ書き込み、
     * {@link #listener} に進捗を受け渡す。
     *
     * @param data     データ
     * @param listener リスナー
     */
    public CountingByteArrayEntity(byte[] data, ConnectListener listener) {
        super(data);
        this.data = data;
        this.listener = listener;
    }

    @Override
    public InputStream getContent() {
        return super.getContent();
    }

    @Override
    public long getContentLength() {
        return super.getContentLength();
    }

    @Override
    public boolean isStreaming() {
        return super.isStreaming();
    }

    @Override
    public void writeTo(OutputStream out) {
        try {
            boolean finished = false;
            int offset = 0;
            int numWritten = 0;

            // onUpload receives the total length before any byte is written, and onStart is called
            // only after the last piece.
            if (listener != null) listener.onUpload(data.length);

            while (!finished) {
                // Example: a 2500-byte array is written as 1024, 1024 and 452 bytes, and
                // onDownload receives 1024, 2048 and 2500. When the length is an exact multiple of
                // 1024, including zero, the loop ends with a zero-length write that repeats the
                // last count.
                if (1024 > data.length - offset) {
                    numWritten = data.length - offset;
                    finished = true;
                } else {
                    numWritten = 1024;
                }
                out.write(data, offset, numWritten);
                offset += numWritten;
                if (listener != null) listener.onDownload(offset);
            }
            if (listener != null) listener.onStart();
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * The generic cast is unchecked at runtime, so the original Throwable, checked or not,
     * propagates unwrapped through writeTo, which declares no checked exceptions; the
     * RuntimeException return type only lets callers write throw rethrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
