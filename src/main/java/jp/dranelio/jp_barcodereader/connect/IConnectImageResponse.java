/*
 * Empty marker interface declaring no methods.
 */
package jp.dranelio.jp_barcodereader.connect;

public interface IConnectImageResponse {
}
