/*
 * A logic-free holder of device and build fields, all public Strings, including the SDK level as
 * text.
 */
package jp.dranelio.jp_barcodereader.model.basic;

public class CrashBuild {
    public String MANUFACTURER;
    public String MODEL;
    public String DEVICE;
    public String VERSION_RELEASE;
    public String VERSION_SDK_INT;
    public String DRANELIO_VER;
    public String BRAND;
}
