/*
 * Holds one vCard property: its name, its parameter list and its text value. setType maps itemName
 * to itemType, and setElem reads the encoding and charset parameters. checkLength and checkString
 * both branch on itemType, so setType must run before them. checkLength cuts the value to 255-byte
 * limits that depend on the type. checkString blanks TEL, EMAIL and URL values that fail a
 * pattern, and a blank value makes isUsed report false. parseN and parseAdr turn the
 * semicolon-separated fields into space-separated display text.
 */
package jp.dranelio.jp_barcodereader.model.qr;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.util.DeviceInfoUtil;

/**
 * vCardのアイテムを格納するモデルクラス
 */
public class VCardItem implements Serializable {

  private static final long serialVersionUID         = -8358204356565685203L;

  /** 不明 */
  public static final int   UNKNOWN                  = 0;
  /** 名前型 */
  public static final int   N_TYPE                   = 1;
  /** 表示名型 */
  public static final int   FN_TYPE                  = 2;
  /** よみフリガナ(名)型 */
  public static final int   F_SOUND_TYPE             = 3;
  /** よみフリガナ(姓)型 */
  public static final int   L_SOUND_TYPE             = 4;
  /** 電話型 */
  public static final int   TEL_TYPE                 = 5;
  /** メール型 */
  public static final int   EMAIL_TYPE               = 6;
  /** 住所型 */
  public static final int   ADR_TYPE                 = 7;
  /** URL型 */
  public static final int   URL_TYPE                 = 8;
  /** メモ型 */
  public static final int   NOTE_TYPE                = 9;
  /** 音声用リスト Type */
  public static final int   SOUND_TYPE               = 10;

  /** N型 */
  public static final String N                       = "N";
  /** FN型 */
  public static final String FN                      = "FN";

  /** よみフリガナ(名)型 */
  public static final String F_SOUND                 = "X-PHONETIC-FIRST-NAME";

  /** よみフリガナ(姓)型 */
  public static final String L_SOUND                 = "X-PHONETIC-LAST-NAME";
  /** SOUND型 */
  public static final String SOUND                   = "SOUND";
  /** NOTE型 */
  public static final String NOTE                    = "NOTE";
  /** ADR型 */
  public static final String ADR                     = "ADR";
  /** EMAIL型 */
  public static final String EMAIL                   = "EMAIL";
  /** URL型 */
  public static final String URL                     = "URL";
  /** TEL型 */
  public static final String TEL                     = "TEL";

  /** Quoted-Printable */
  public static final int    QUOTED_PRINTABLE        = 1;
  /** BASE64 */
  public static final int    BASE64                  = 2;
  /** datatype */
  public int                 itemType                = UNKNOWN;
  /** エンコードタイプ */
  public int                 encodeType              = UNKNOWN;
  /**
   * Holds UTF8, SJIS or UNKNOWN, as set by setElem from a CHARSET parameter.
   */
  public int                 charsetType             = UNKNOWN;
  /** ItemName型 */
  public String              itemName;
  /** elementList */
  public ArrayList<VCardElement> elementList           = new ArrayList<VCardElement>();
  /** テキストdata */
  public String              itemData;
  /** ELEMを利用するかどうかの識別 */
  private boolean            used                    = true;

  /**
   * 文字列のバイト数をカウントする
   * 
   * @param _String
   * @return Integer
   */
  public static int getBLen(String _String) {
    // Counts bytes in the default charset, so a multibyte character counts more than once; on any
    // exception, including a null argument, the result stays 0.
    int res = 0;
    try {
      // Below SDK 9 the no-argument getBytes is used; both branches encode with the platform
      // default charset.
      if (DeviceInfoUtil.getSdkVersion() < 9) {
        res = _String.getBytes().length;
      } else {
        res = _String.getBytes(Charset.defaultCharset()).length;
      }
    } catch (Exception e) {
    }
    return res;
  }

  /**
   * Turns vCard escapes back into plain characters: a backslash before a colon, semicolon or comma
   * is removed, then a doubled backslash becomes one, in that order.
   */
  public static String getDataForDisp(String _data) {
    _data = _data.replace("\\:", ":");
    _data = _data.replace("\\;", ";");
    _data = _data.replace("\\,", ",");
    _data = _data.replace("\\\\", "\\");
    return _data;
  }

  /**
   * ADR型の長さ調整
   */
  private void checkLengthForAdr() {
    // Splits on semicolons that have no backslash before them; the -1 limit keeps empty trailing
    // fields, so the field count and the separators rebuilt below are preserved.
    String[] nl1 = itemData.split("(?<!\\\\);", -1);
    int cmp = nl1.length;

    StringBuffer sb = new StringBuffer();

    // Walks from the last field back to the first, prepending each one. When field i is checked,
    // sb already holds cmp-1-i separators, so the limit cmp+255-i-1 leaves 255 bytes for data.
    // With 3 fields, the last field may use 255 bytes and the middle one 256 bytes counting one
    // separator. Field 0 is never cut.
    for (int i = cmp - 1; i >= 0; i--) {
      if (getBLen(sb.toString()) + getBLen(nl1[i]) > (cmp + 255 - i - 1)
          && i > 0) {

        StringBuffer sb2 = new StringBuffer();
        // Copies the field one code point at a time while the total still fits, so a surrogate
        // pair is never split; the rest of the field is dropped.
        for (int j = 0; (getBLen(sb.toString())
            + getBLen(sb2.toString()) + getBLen(nl1[i]
                .substring(j, nl1[i].offsetByCodePoints(j, 1)))) <= (cmp + 255 - i - 1); j = nl1[i].offsetByCodePoints(j, 1)) {
          sb2.append(nl1[i].substring(j, nl1[i].offsetByCodePoints(j, 1)));
        }
        sb.insert(0, sb2);
        sb.insert(0, ";");

      } else {
        sb.insert(0, nl1[i]);
        sb.insert(0, ";");
      }
    }
    // Drops the separator that was prepended with field 0.
    this.itemData = sb.substring(1);
  }

  /**
   * N型の長さ調整
   */
  private void checkLengthForN() {
    String[] nl1 = itemData.split("(?<!\\\\);", -1);
    int cmp = nl1.length;
    int l = Math.min(cmp, 3);

    StringBuffer sb = new StringBuffer();

    // Only the first three fields can be cut. While field i is checked, sb holds i separators, so
    // the limit i+255 again leaves 255 bytes for data. Any field after the third is appended
    // whole.
    for (int i = 0; i < cmp; i++) {
      if (getBLen(sb.toString()) + getBLen(nl1[i]) > (i + 255)
          && i < l) {
        for (int j = 0; (getBLen(sb.toString()) + getBLen(nl1[i]
          .substring(j, nl1[i].offsetByCodePoints(j, 1))) <= (i + 255)); j = nl1[i].offsetByCodePoints(j, 1)) {
          sb.append(nl1[i].substring(j, nl1[i].offsetByCodePoints(j, 1)));
        }
        sb.append(";");
      } else {
        sb.append(nl1[i]).append(";");

      }
    }
    // Removes the separator appended after the last field.
    this.itemData = sb.substring(0, sb.length() - 1);
  }

  /**
   * E-Mailの書式を検証
   */
  private void checkStringForEMail() {
    // The whole value must be one run of allowed ASCII characters, an @, and another run; a
    // failing value is blanked.
    String regex = "[!#-'*-+\\--9=?A-Z^-~]+@[!#-'*-+\\--9=?A-Z^-~]+";
    if (!itemData.matches(regex)) {
      this.itemData = "";
    }
  }

  /**
   * 電話番号のチェック
   */
  private void checkStringForTel() {
    // Needs at least three characters, each a digit, a character from open parenthesis through
    // hyphen, a space, # or P/p; anything else blanks the value.
    String regex = "[0-9\\(-\\- #Pp]{3,}";
    if (!itemData.matches(regex)) {
      this.itemData = "";
    }
  }

  /**
   * URLチェック
   */
  private void checkStringForUrl() {
    // Each scheme may have an optional backslash before its colon, so a vCard-escaped colon also
    // passes; the remainder must be printable ASCII with no spaces.
    String regex = "((http\\\\?:)|(https\\\\?:)|(market\\\\?:))[!-~]*";
    if (!itemData.matches(regex)) {
      this.itemData = "";
    }
  }

  /**
   * 文字列長さのチェック
   * @param str
   */
  public void checkLength(String str) {

    // Phonetic names are cut by code points to fit 255 bytes minus str.length(); the break stops
    // the loop once the whole value has been copied.
    if (itemType == F_SOUND_TYPE || itemType == L_SOUND_TYPE) {
      StringBuffer sb = new StringBuffer();
      int i = 0;
      while (getBLen(sb.toString()) + getBLen(itemData.substring(i, itemData.offsetByCodePoints(i, 1))) <= (255 - str.length())) {
        sb.append(itemData.substring(i, itemData.offsetByCodePoints(i, 1)));
        i = itemData.offsetByCodePoints(i, 1);
        if (i == itemData.length()) {
          break;
        }
      }
      itemData = sb.toString();
    }

    // NOTE values pass this test, but neither inner branch changes them, so a long note is kept as
    // it is.
    if (getBLen(itemData) > 255) {
      if (itemType == N_TYPE || itemType == ADR_TYPE
          || itemType == NOTE_TYPE) {

        if (itemType == N_TYPE) {
          // N型
          checkLengthForN();
        } else if (itemType == ADR_TYPE) {
          // ADR型
          checkLengthForAdr();
        }

      } else {
        // Every other type is cut to the longest code-point prefix of at most 255 bytes.
        StringBuffer sb2 = new StringBuffer();
        for (int k = 0; (getBLen(sb2.toString()) + getBLen(itemData
            .substring(k, itemData.offsetByCodePoints(k, 1)))) <= 255; k = itemData.offsetByCodePoints(k, 1)) {
          sb2.append(itemData.substring(k, itemData.offsetByCodePoints(k, 1)));
        }
        itemData = sb2.toString();
      }
    }
  }

  /**
   * dataチェック
   */
  public void checkString() {
    // Only TEL, EMAIL and URL are validated; while itemType is still UNKNOWN nothing is checked.
    if (itemType == TEL_TYPE) {
      // 電話番号
      checkStringForTel();
    } else if (itemType == EMAIL_TYPE) {
      // mail
      checkStringForEMail();
    } else if (itemType == URL_TYPE) {
      // URL
      checkStringForUrl();
    }
  }

  /**
   * 利用状態
   * @return
   */
  public boolean isUsed() {
    // False when disabled through setUsed, or when the value is null or was blanked by
    // checkString.
    return (used && itemData != null && itemData.length() != 0);
  }

  /**
   * 住所の整理
   * @return
   */
  public String parseAdr() {
    // Joins fields from the last down to index 1, so field 0 is skipped. A space is added only
    // between non-empty parts, so "a;b;c;d" gives "d c b". If the spaced text exceeds 255 bytes,
    // the version without spaces is returned.
    StringBuffer ret = new StringBuffer();
    StringBuffer ret2 = new StringBuffer();

    String[] nl1 = itemData.split("(?<!\\\\);", -1);
    int cmp = nl1.length;

    for (int i = cmp - 1; i > 0; i--) {
      if (ret.length() != 0 && nl1[i].length() != 0) {
        ret.append(" ");
      }
      ret.append(nl1[i]);
      ret2.append(nl1[i]);
    }

    return getBLen(ret.toString()) > 255 ? ret2.toString() : ret.toString();
  }

  /**
   * N型の整理
   * @return
   */
  public String parseN() {
    // Takes at most the first three fields in order, so "A;B;C;D" gives "A B C" and "A;;C" gives
    // "A C". The same 255-byte fallback to the version without spaces applies.
    StringBuffer ret = new StringBuffer();
    StringBuffer ret2 = new StringBuffer();

    String[] nl1 = itemData.split("(?<!\\\\);", -1);
    int l = Math.min(nl1.length, 3);
    for (int i = 0; i < l; i++) {
      if (ret.length() != 0 && nl1[i].length() != 0) {
        ret.append(" ");
      }

      ret.append(nl1[i]);
      ret2.append(nl1[i]);

    }

    return getBLen(ret.toString()) > 255 ? ret2.toString() : ret.toString();
  }

  /**
   * ELEMを利用するかどうかの識別
   * @param status
   */
  public void setUsed(boolean status) {
    used = status;
  }

  /**
   * エンコードタイプの設定
   */
  public void setElem() {
    // An ENCODING or CHARSET value that matches nothing leaves encodeType or charsetType
    // unchanged.
    for (VCardElement vCardElem : elementList) {
      String vcElname = vCardElem.elementName;
      String vcElData = vCardElem.elementData;

      if ("ENCODING".equals(vcElname)) {
        if ("QUOTED-PRINTABLE".equals(vcElData)) {
          encodeType = QUOTED_PRINTABLE;
        } else if ("BASE64".equals(vcElData)) {
          encodeType = BASE64;
        }
      } else if ("CHARSET".equals(vcElname)) {
        if (null != vcElData && 0 != vcElData.length()) {
          // Matching is on the lower-cased text, so any letter case of utf-8 or shift_jis is
          // accepted.
          if (vcElData.toLowerCase().contains("utf-8")) {
            charsetType = UTF8;
          } else if (vcElData.toLowerCase().contains("shift_jis")) {
            charsetType = SJIS;
          }
        }
      }
    }
  }

  /**
   * データ型の設定
   */
  public void setType() {
    // Names must match exactly, including case; an unmatched name leaves itemType unchanged.
    if (N.equals(itemName)) {
      this.itemType = N_TYPE;
    } else if (FN.equals(itemName)) {
      this.itemType = FN_TYPE;
    } else if (F_SOUND.equals(itemName)) {
      this.itemType = F_SOUND_TYPE;
    } else if (L_SOUND.equals(itemName)) {
      this.itemType = L_SOUND_TYPE;
    } else if (TEL.equals(itemName)) {
      this.itemType = TEL_TYPE;
    } else if (EMAIL.equals(itemName)) {
      this.itemType = EMAIL_TYPE;
    } else if (ADR.equals(itemName)) {
      this.itemType = ADR_TYPE;
    } else if (URL.equals(itemName)) {
      this.itemType = URL_TYPE;
    } else if (NOTE.equals(itemName)) {
      this.itemType = NOTE_TYPE;
    } else if (SOUND.equals(itemName)) {
      this.itemType = SOUND_TYPE;
    }
  }

  /** UTF-8 */
  public static final int UTF8 = 1;
  /** SJISコード */
  public static final int    SJIS             = 2;

  /** 最大バイト数 */
  public static final int    MAX_BYTE         = 255;
}
