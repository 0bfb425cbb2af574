package jp.dranelio.jp_barcodereader;

/**
 * <p>Automatically generated file. DO NOT MODIFY</p>
 */
public final class Manifest {
    /**
     * Generated and empty; the build overwrites edits.
     */
    public static final class permission {
    }
}
