package jp.dranelio.jp_barcodereader;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
