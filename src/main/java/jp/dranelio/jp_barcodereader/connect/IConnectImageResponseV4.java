/*
 * Callback that turns an image connection, a code, an object and a ConnectRetry into a
 * ConnectRetry.
 */
package jp.dranelio.jp_barcodereader.connect;

public interface IConnectImageResponseV4 {
    ConnectRetry handleRetry(ImageConnect connection, int code, Object o, ConnectRetry retryAnnotation);
}
