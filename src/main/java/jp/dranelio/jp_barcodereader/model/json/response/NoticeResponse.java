/*
 * Server reply that carries a list of notices together with their language and revision strings.
 */
package jp.dranelio.jp_barcodereader.model.json.response;

import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.model.notice.Notice;

@SuppressWarnings("serial")
public class NoticeResponse extends BaseResponse {
	public String lang;
	public ArrayList<Notice> notices;
	public String rev;
}
