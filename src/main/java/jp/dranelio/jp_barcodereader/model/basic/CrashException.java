/*
 * A logic-free holder of an exception's name, message, trace lines and cause data.
 */
package jp.dranelio.jp_barcodereader.model.basic;

public class CrashException {
    public String   name;
    public String   message;
    public String[] stacktrace;
    public String[] fragments;
    public String   cause;
    public String[] causeby;
}
