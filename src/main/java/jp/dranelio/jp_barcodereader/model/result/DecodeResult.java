/*
 * Carries the outcome of one barcode decode: a result code, the symbol type, position values and
 * the decoded raw bytes with their length. SUCCESS is 0, and each error code is ERROR plus an
 * offset, so every failure code is at least ERROR.
 */
package jp.dranelio.jp_barcodereader.model.result;

public class DecodeResult {

  /** 成功 */
  public static final int SUCCESS = 0;
  /** 失敗 */
  public static final int ERROR = 0x01000000;
  /** エラー種類 パラメータ */
  public static final int E_PARAM = ERROR + 1;
  /** エラー種類 不正な画像  */
  public static final int E_BAD_IMAGE = ERROR + 2;
  /** エラー種類 メモリ  */
  public static final int E_MEMORY = ERROR + 3;
  /** エラー種類 QRコード認識失敗  */
  public static final int E_QR_NOT_FOUND = ERROR + 4;
  /** エラー種類 解析不能  */
  public static final int E_ANALYZE = ERROR + 5;
  /** エラー種類 文字エンコード不正  */
  public static final int E_ENCODING = ERROR + 100;

  /**
   * Values stored in decodedSymbolType.
   */
  public static final int QR = 1;
  public static final int JAN = 4;

  // 戻り値
  public int resultCode = SUCCESS;
  // 認識タイプ
  public int decodedSymbolType;
  // 認識結果座標
  public int x;
  public int y;

  // 認識結果データ
  public byte[] rawBytes;
  // データ長さ
  public int length;
  public int appendPart;
  public int appendTotal;
  public int appendID;
  public int angle;
  
  public int centerX;
  public int centerY;  
  public int cx;
  public int cy;  
}
