/*
 * Serializable record for one notice with its id, texts, revision and new flag; both id
 * comparisons call equals on the stored noticeId, so that field must not be null.
 */
package jp.dranelio.jp_barcodereader.model.notice;

import java.io.Serializable;

/**
 * NoticeのModelクラス
 *
 */
public class Notice implements Serializable {
	
	private static final long serialVersionUID = -3192606458909262335L;

	public String noticeId;
	
	public String dranelioId;
	
	public String title;
	
	public String text;
	
	public String time;
	
	public String rev;
	
	public boolean isNew;
	
	/**
	 * 手動で指定したnoticeIdとの比較を行う
	 */
	public boolean isDifferentNoticeId(String noticeId){
		return !isMatchNoticeId(noticeId);
	}
	
	/**
	 * 手動で指定したnoticeIdとの比較を行う
	 */
	public boolean isMatchNoticeId(String noticeId){
		return this.noticeId.equals(noticeId);
	}
	
}
