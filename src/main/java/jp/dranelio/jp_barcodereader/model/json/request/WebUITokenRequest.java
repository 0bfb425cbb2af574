/*
 * Token request whose type is fixed to CommonType.TYPE_WEBUI once the common fields are gathered.
 */
package jp.dranelio.jp_barcodereader.model.json.request;

import jp.dranelio.jp_barcodereader.model.basic.CommonType;

public class WebUITokenRequest extends TokenRequest {

    public WebUITokenRequest() {
        super();
        type = CommonType.TYPE_WEBUI;
    }
}
