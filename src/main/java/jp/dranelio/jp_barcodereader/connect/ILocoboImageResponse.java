/*
 * Abstract subtype of IConnectAsyncResponse that adds no members of its own.
 */
package jp.dranelio.jp_barcodereader.connect;

public abstract class ILocoboImageResponse extends IConnectAsyncResponse {
}
