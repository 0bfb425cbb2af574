/*
 * Holds one parsed mail: the constructor sets recipients to an empty list, while subject, body and
 * recipientsText stay null until a parser sets them.
 */
package jp.dranelio.jp_barcodereader.parser;

import java.util.ArrayList;

/**
 * 解析済アイテム
 */

public class LocalParserItem {
	
	/**
	 * 件名
	 */
	public String subject;
	
	/**
	 * 本文
	 */
	public String body;
	
	/**
	 * 宛先
	 */
	public ArrayList<String> recipients;
	
	/**
	 * 宛先(カンマ区切り)
	 */
	public String recipientsText;
	
	/**
	 * コンストラクタ
	 */
	public LocalParserItem() {
		this.recipients = new ArrayList<String>();
	}

	/**
	 * @return 件名
	 */
	public final String getSubject() {
		return subject;
	}

	public final String getBody() {
		return body;
	}

	public final ArrayList<String> getRecipients() {
		return recipients;
	}

	public final String getRecipientsText() {
		return recipientsText;
	}
	
	/**
	 * Returns an empty string instead of failing when there are no recipients.
	 */
	public final String getFirstRecipient() {
		return recipients.size() == 0 ? "" : recipients.get(0);
	}
}
