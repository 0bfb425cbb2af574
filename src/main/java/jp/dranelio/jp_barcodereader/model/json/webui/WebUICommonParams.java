/*
 * Parameter block sent in web UI requests: id, token, mail address, operation time, page and
 * source.
 */
package jp.dranelio.jp_barcodereader.model.json.webui;

import jp.dranelio.jp_barcodereader.model.icon.Source;

public class WebUICommonParams {
	public String dranelioId;
	public String token;
	public String mailAddress;
	public String opTime;
	public String page;
	public Source source;
}
