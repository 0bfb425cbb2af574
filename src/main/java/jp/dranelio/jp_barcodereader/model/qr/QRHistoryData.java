/*
 * Serializable entry for one scan history record: a type code, date and caption plus either raw
 * text or a VCardData, and a lock flag that QRHistoryManager checks when trimming.
 */
package jp.dranelio.jp_barcodereader.model.qr;

import java.io.Serializable;

public class QRHistoryData implements Serializable {
	
	private static final long serialVersionUID = 3356957232335887536L;
	private int type;
	private String date;
	private String caption;
	private String rawData;
	private VCardData vCardData;
	private boolean isLock;
	
	/**
	 * The no-argument form starts with an empty VCardData, the raw-text constructor leaves
	 * vCardData null, and the vCard constructor leaves rawData null.
	 */
	public QRHistoryData() {
		vCardData = new VCardData();
	}
		
	public QRHistoryData(int type, String date, String caption, String rawData) {
		this.type = type;
		this.date = date;
		this.caption = caption;
		this.rawData = rawData;
	}
	public QRHistoryData(int type, String date, String caption, VCardData vCardData) {
		this.type = type;
		this.date = date;
		this.caption = caption;
		this.vCardData = vCardData;
	}
	public String getCaption() {
		return caption;
	}
	public String getDate() {
		return date;
	}
	public String getRawData() {
		return rawData;
	}
	public int getType() {
		return type;
	}
	public VCardData getVCardData() {
		return vCardData;
	}
	
	/**
	 * Locked entries are passed over when the history evicts a record to make room.
	 */
	public boolean isLock(){
		return isLock;
	}
	
	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setDate(String date) {
		this.date = date;
	}
	
	public void setLock(boolean isLock){
		this.isLock = isLock;
	}
	public void setRawData(String rawData) {
		this.rawData = rawData;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setVCardData(VCardData vCardData) {
		this.vCardData = vCardData;
	}
}
