/*
 * Serializable description of where an icon's data came from: a type and raw data plus optional
 * from, ad, word, notice and action ids. BaseIconV4.copy duplicates it through the copy
 * constructor.
 */
package jp.dranelio.jp_barcodereader.model.icon;

import java.io.Serializable;

public class Source implements Serializable {
	private static final long serialVersionUID = 4766537180613765153L;
	public String type;
	public String rawData;
	public String from;
	public String adId;

	public String word;
	public String noticeId;
	public String actionId;
	
	public Source() {
	}

	public Source(final String type) {
		this.type = type;
	}

	/**
	 * Sets only type and rawData; the other fields stay null.
	 */
	public Source(final String type, final String rawData) {
		this.type = type;
		this.rawData = rawData;
	}

	/**
	 * Copies each non-null field into a new String and leaves null fields null; src itself must be
	 * non-null.
	 */
	public Source(final Source src) {
		if (src.getType() != null) {
			this.type = new String(src.getType());
		}
		if (src.getRawData() != null) {
			this.rawData = new String(src.getRawData());
		}
		if (src.getFrom() != null) {
			this.from = new String(src.getFrom());
		}
		if (src.getAdId() != null) {
			this.adId = new String(src.getAdId());
		}
		if (src.getWord() != null) {
			this.word = new String(src.getWord());
		}
		if (src.getNoticeId() != null) {
			this.noticeId = new String(src.getNoticeId());
		}
		if (src.getActionId() != null) {
			this.actionId = new String(src.getActionId());
		}
	}

	public String getActionId() {
		return actionId;
	}

	public String getAdId() {
		return adId;
	}

	public String getFrom() {
		return from;
	}

	public String getNoticeId() {
		return noticeId;
	}

	public String getRawData() {
		return rawData;
	}

	public String getType() {
		return type;
	}

	public String getWord() {
		return word;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setWord(String word) {
		this.word = word;
	}
}
