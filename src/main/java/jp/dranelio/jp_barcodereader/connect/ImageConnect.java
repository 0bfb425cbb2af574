/*
 * Serializable holder for one image response. Only the raw bytes and the metadata survive
 * serialization; the bitmap, the request type and the update flag are transient and come back as
 * null or false after deserialization.
 */
package jp.dranelio.jp_barcodereader.connect;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ImageConnect implements Serializable {
    private static final long serialVersionUID = -7695311263717843375L;
    /**
     * APIへのこの接続タイプ。<br/>
     */
    private transient ConnectType type;

    public transient Bitmap img;
    public String modified;
    public String contentType;
    public int responseCode;
    public byte[] _img_array;
    public String dranelioId;
    public long cached_time;
    public transient boolean isUpdated;

    public ImageConnect() {

    }

    public ImageConnect(String dranelioId) {
        this.dranelioId = dranelioId;
    }

    public ConnectType getConnectType() {
        return type;
    }

    /**
     * @return contentType がテキストタイプのとき true
     */
    public boolean isTextContentType() {
        // Substring match, so a value with parameters such as text/html; charset=UTF-8 passes,
        // while a null content type gives false.
        return contentType != null && contentType.indexOf("text/") != -1;
    }

    public void setConnectType(ConnectType type) {
        this.type = type;
    }
}
