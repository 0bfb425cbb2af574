/*
 * Declares an empty class with no fields or methods.
 */
package jp.dranelio.jp_barcodereader.connect;

public class LocationConnectManager {
}
