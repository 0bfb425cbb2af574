/*
 * Keeps one shared notice list with its language, revision and new flag, restored from local
 * storage on first access. getInstance builds the single instance lazily, and the constructor
 * calls load, which copies fields from a stored NoticeManager. When nothing loads, the device
 * language and an empty list are used instead. Callers change state through the setters and write
 * the whole object back with save. release clears the fields and the static reference, so the next
 * getInstance loads again.
 */
package jp.dranelio.jp_barcodereader.model.notice;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.util.LocalStorage;
import jp.dranelio.jp_barcodereader.util.LocaleUtils;

/**
 * Noticeのを管理する。
 * Modelクラスです。
 *
 */
public class NoticeManager implements Serializable{
	
	private static final long serialVersionUID = -2473230025234272499L;

	private static NoticeManager instance;
	
	private ArrayList<Notice> notices;
	
	private String lang;
	
	private String rev;
	
	private boolean isNew;
	
	private NoticeManager(){
		boolean result = load();
		if(!result) {
			lang = LocaleUtils.getLanguage();
			notices = new ArrayList<Notice>();			
		}
	}
	
	public static NoticeManager getInstance(){
		
		if(instance == null){
			instance = new NoticeManager();
		}
		
		return instance;
	}
	
	public String getLang(){
		return this.lang;
	}
	
	/**
	 * Linear search that returns the first notice whose id equals the argument, or null when none
	 * matches; the list must be non-null, which it is not after release.
	 */
	public Notice getNoticeByNoticeId(String noticeId){
		for(Notice notice : notices){
			if(notice.noticeId.equals(noticeId)){
				return notice;
			}
		}
		return null;
	}
	
	public ArrayList<Notice> getNotices(){
		return this.notices;
		
	}
	
	public String getRev(){
		return this.rev;
	}
	
	public boolean hasNoticeArray(){
		return notices != null && notices.size() != 0;
	}
	
	public boolean isEmptyNoticeArray(){
		return !this.hasNoticeArray();
	}
	
	/**
	 * True when the stored language no longer matches the current device language, for example a
	 * list saved under one language and read after the device language changed.
	 */
	public boolean isLangDiff(){
		return lang.compareTo(LocaleUtils.getLanguage()) != 0;
	}
	
	public boolean isNew(){
		return this.isNew;
	}
	
	public boolean load(){
		
		boolean result = false;
		
		NoticeManager manager = (NoticeManager) LocalStorage.loadQuietly(LocalStorage.FileType.NOTICE_MANAGER);
		
		if(manager != null){
			this.isNew = manager.isNew;
			this.rev = manager.rev;
			
			// The stored lang is copied; it takes the device language when empty.
			this.lang = manager.lang;
			if(this.lang == null || this.lang.length() == 0){
				lang = LocaleUtils.getLanguage();
			}
			
			notices = manager.notices;
			
			if(notices == null){
				notices = new ArrayList<Notice>();
			}
			
			result = true;
		}
		
		return result;
		
	}
	
	public void release(){
		instance = null;
		notices = null;
		lang = null;
		rev = null;
		isNew = false;
	}
	
	public void save() throws IOException{
		LocalStorage.save(LocalStorage.FileType.NOTICE_MANAGER, this);
	}
	
	public void setLang(String lang){
		this.lang = lang;
	}
	
	public void setNew(boolean isNew){
		this.isNew = isNew;
	}
	
	public void setNotices(ArrayList<Notice> notices){
		this.notices = notices;
	}
	
	public void setRev(String rev){
		this.rev = rev;
	}
	
	/**
	 * Reuses the held list, flags every notice as new, and raises the manager flag only when at
	 * least one notice exists.
	 */
	public void startupNotice(){
		
		//そのまま使い回す
		for(Notice n : notices){
			n.isNew = true;
		}
		
		if(notices!=null&&notices.size()>0){
			isNew = true;	
		}
	}
}
