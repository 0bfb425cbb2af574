/*
 * Request whose params start as an empty AccountInfo, ready for a token and mail address to be
 * set.
 */
package jp.dranelio.jp_barcodereader.model.json.request;

import jp.dranelio.jp_barcodereader.model.json.AccountInfo;

public class AccountResetPassword extends BaseRequest {

	public AccountInfo params;

	public AccountResetPassword() {
		super();
		params = new AccountInfo();
	}
}
