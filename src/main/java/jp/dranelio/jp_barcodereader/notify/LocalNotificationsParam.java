/*
 * Tracks the notifications registered under one ID and decides which of them are due. init()
 * parses each notification's date-time string into epoch milliseconds in datetimes and adds one
 * true flag per entry to flags, so index i in all three lists names the same notification.
 * isEnable and isNotifyTime read those lists, so init must have run before they are called for a
 * valid index. destroy switches an entry's flag off, and hasEnabledNotify reports whether any flag
 * is still on.
 */
package jp.dranelio.jp_barcodereader.notify;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jp.dranelio.jp_barcodereader.util.DateUtil;
import jp.dranelio.jp_barcodereader.util.DebugLog;

public class LocalNotificationsParam implements Serializable {
	private static final long serialVersionUID = -7838553702339617246L;
	public String dranelioId;
	public String type;
	public String caption;
	public String callback;
	public ArrayList<LocalNotifications> notifications;
	
	public ArrayList<Long> datetimes = new ArrayList<Long>();
	public ArrayList<Boolean> flags = new ArrayList<Boolean>();
	
	/**
	 * Walks flags rather than notifications, so it returns false while flags is empty, for example
	 * before init has run.
	 */
	public boolean hasEnabledNotify(){
		boolean bhas = false;
		for (int i=0; i<flags.size(); i++){
			if (isEnable(i)){
				bhas = true;
				break;
			}
		}
		return bhas;
	}
	
	/**
	 * Appends one time and one true flag per notification, in list order; a null notifications
	 * list leaves both lists empty.
	 */
	public void init(){
		if (notifications != null){
			for (LocalNotifications n : notifications){
				// 日時文字列を Calendar に変換
				Calendar datetime = DateUtil.parseDateTime(n.datetime);
				datetimes.add(datetime.getTimeInMillis());
				flags.add(true);
			}
		}
	}

	public LocalNotifications getLocalNotifications(int index){
		if (notifications != null
				&& index < getNotifyCount()){
			return notifications.get(index); 
		} else {
			return null;
		}
	}
	
	public int getNotifyCount(){
		return notifications == null?0:notifications.size();
	}
	
	/**
	 * An index at or past getNotifyCount() gives false; otherwise it returns the flag that init
	 * set or destroy cleared.
	 */
	public boolean isEnable(int index){
		if(index >= getNotifyCount()) {
			return false;
		}
		return flags.get(index);
	}
	
	public boolean hasNotifications(){
		return (notifications != null && notifications.size() != 0);
	}
	
	/**
	 * Only the flag is cleared; the notification and its time stay in their lists, so the indexes
	 * of the other entries do not shift.
	 */
	public void destroy(int index){
		if (index < getNotifyCount()){
			flags.set(index, false);
		}
	}
	
	
	/**
	 * compare returns current time minus event time in seconds, so an event 30 s ago gives 30 and
	 * a future one gives a negative value. Because the division truncates toward zero, an event up
	 * to 999 ms in the future already gives 0 and counts as due. Any exception leaves the result
	 * false.
	 */
	public boolean isNotifyTime(int index) {
		if(index >= getNotifyCount()) {
			return false;
		}
		boolean bnotify = false;
		try {
			
			Calendar caltime = Calendar.getInstance();
			caltime.setTimeInMillis(datetimes.get(index));
			Date time = caltime.getTime();
			
			// The pattern has no milliseconds, so formatting here drops them before compare parses
			// the string back.
			SimpleDateFormat dtformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
			dtformat.setTimeZone(TimeZone.getTimeZone("GMT"));
			DebugLog.printDebug("イベント時刻(GMT): " + dtformat.format(time));
			
			// 差分値（現在時刻とアラーム設定時刻）を算出
			long diff = compare(dtformat.format(time));
			
			// 現在時刻を過ぎていれば通知対象
			bnotify = diff >= 0;
		} catch (Exception e) {
		}
		return bnotify;
	}
	
	/**
	 * 現在時刻との差分値（秒）を取得します
	 * @param datetime
	 * @return
	 * @throws ParseException
	 */
	public static long compare(String datetime) throws ParseException {
		// Uses the same pattern and GMT zone that isNotifyTime formats with, so those strings
		// parse back to the same second.
		SimpleDateFormat dtformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
		dtformat.setTimeZone(TimeZone.getTimeZone("GMT"));
		
    	// 設定時刻を Date に変換
    	Date eventTime = dtformat.parse(datetime);
    	
    	// 現在時刻の UTC時刻を取得
    	Calendar caltime = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    	// A Date is an absolute instant; the GMT zone of this Calendar does not change its value.
    	Date cur_time = caltime.getTime();
    	
    	DebugLog.printDebug("　　現在時刻(GMT): " + dtformat.format(cur_time));
    	
    	// 現在時刻との差分値（ミリ秒）を算出
    	long diff = cur_time.getTime() - eventTime.getTime();
    	// Truncates toward zero: 1500 ms gives 1 and -1500 ms gives -1.
    	return (diff/1000);
	}

}
