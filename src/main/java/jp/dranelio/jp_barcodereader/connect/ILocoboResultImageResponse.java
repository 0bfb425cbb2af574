/*
 * Abstract subtype of ILocoboImageResponse that adds no members; it inherits the final no-op
 * callbacks.
 */
package jp.dranelio.jp_barcodereader.connect;

public abstract class ILocoboResultImageResponse extends ILocoboImageResponse {
}
