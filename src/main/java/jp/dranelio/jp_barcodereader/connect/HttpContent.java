/*
 * Holds one piece of request content as a string, a Uri or a byte array. Each setter stores its
 * value and sets type to the code of the field it filled, so the last setter called decides the
 * type; earlier values stay in place. The content type defaults to image/png.
 */
package jp.dranelio.jp_barcodereader.connect;

import android.net.Uri;

public class HttpContent {
    String contentType = "image/png";
    // 内容の種別 (3: 文字列, 4: Uri, 20: バイト配列)
    int type;
    String url;
    Uri uri;
    byte[] data;

    public final String getContentType() {
        return contentType;
    }

    public final void setUri(Uri uri) {
        this.uri = uri;
        type = 4;
    }

    public final void setUrl(String url) {
        this.url = url;
        type = 3;
    }

    public final void setData(byte[] data) {
        this.data = data;
        type = 20;
    }

    public final int getType() {
        return type;
    }

    public final byte[] getData() {
        return data;
    }

    public final String getUrl() {
        return url;
    }

    public final Uri getUri() {
        return uri;
    }
}
