/*
 * Request carrying an array of icons in its urls field.
 */
package jp.dranelio.jp_barcodereader.model.json.request;

import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;

public class InfoUrlRequest extends BaseRequest {

    public BaseIconV4[] urls;
}
