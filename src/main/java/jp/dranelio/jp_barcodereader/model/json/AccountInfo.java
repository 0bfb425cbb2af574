/*
 * Holds a token and mail address; the two-argument constructor sets both, and the empty
 * constructor leaves both null.
 */
package jp.dranelio.jp_barcodereader.model.json;

public class AccountInfo {

	public String token;
	public String mailAddress;

	public AccountInfo() {
	}
	
	public AccountInfo(String newToken, String newMailAddress) {
        this.token = newToken;
        this.mailAddress = newMailAddress;
    }
}
