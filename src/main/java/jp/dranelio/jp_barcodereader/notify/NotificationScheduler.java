/*
 * Keeps notification parameter sets in a map keyed by ID, loaded from LocalStorageV4 when the
 * singleton is built and written back after each change. register stores a set and calls
 * commit(false), which arms a one-shot RTC alarm near the next five-minute mark of the clock.
 * commit(true) first drops sets with no enabled entry and returns false without arming when none
 * remain. cancelAll empties the map and cancels the alarm with a PendingIntent built the same way
 * as in commit.
 */
package jp.dranelio.jp_barcodereader.notify;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.ReceiverProxy;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.util.LocalStorageV4;

public final class NotificationScheduler {

	public static NotificationScheduler instance;
    private HashMap<String, LocalNotificationsParam> params;
    
    /**
     * Evaluated when the class loads, so MyApplication.getInstance() must already return the
     * application then; the package name is the broadcast action that commit and cancelAll both
     * set.
     */
    public static final String intentAction = MyApplication.getInstance().getPackageName();
    
    /**
     * A failed or empty load falls back to an empty map, so params is non-null once construction
     * ends.
     */
    public NotificationScheduler() {
    	try {
    		params = LocalStorageV4.loadNotifications();
    	} catch (Exception e) {
    	}
    	
    	if(params == null) {
    		params = new HashMap<String, LocalNotificationsParam>();
    	}
    }
    
    public static synchronized NotificationScheduler getInstance() {
    	if(instance == null) {
    		instance = new NotificationScheduler();
    	}
    	return instance;
    }
    
    /**
     * Write failures are swallowed, so the map in memory can differ from what is stored.
     */
    private void save() {
    	try {
    		LocalStorageV4.saveNotifications(params);
		} catch (Exception e) {
		}
    }
    
    /**
     * Saves only when the ID was present, so removing an unknown ID writes nothing; the alarm is
     * left as it is.
     */
    public final void removeParam(String dranelioId) {
    	if(params.containsKey(dranelioId)) {
    		params.remove(dranelioId);
    		save();
    	}
    }
    
    public final synchronized void register(LocalNotificationsParam param) {
    	// Keyed by dranelioId, so registering the same ID again replaces the earlier param.
    	params.put(param.dranelioId, param);
		save();
    	commit(false);
    }
    
    /**
     * Returns false only when commit mode has removed every set; otherwise it arms the alarm and
     * returns true.
     */
    public final boolean commit(boolean isAlarmOn) {
    	if(isAlarmOn) {
    		DebugLog.printDebug(">>commitモード");
    		// Entries are removed through the iterator so the walk over the key set does not throw
    		// ConcurrentModificationException.
    		Iterator<String> keys = params.keySet().iterator();
    		while(keys.hasNext()) {
    			LocalNotificationsParam v = params.get(keys.next());
    			
    			if(!v.hasEnabledNotify()) {
    				DebugLog.printDebug(v.dranelioId + " の通知イベントはすべて終了しました");
    				keys.remove();
    			}
    		}
			save();
			if(params.size() == 0) {
				DebugLog.printDebug("全てのイベントが終了したので、アラームを完全終了します");
				return false;
			}
    	}

    	Calendar cal = Calendar.getInstance();
    	// Holds the minute of the hour, 0 to 59, from the local clock.
    	long now = cal.get(Calendar.MINUTE);
    	long second = cal.get(Calendar.SECOND);

    	// 通知発生のインターバルを設定
    	long interval = 5 - now % 5;
    	
    	DebugLog.printDebug(String.format("約 %d 分後にイベントを発生させます", interval));
    	
    	// インターバルを、分→ミリ秒に変換
    	if(interval > 0) {
    		// Seconds already gone in this minute are subtracted to land on the mark: at hh:12:34
    		// the interval is 180000 - 34000 = 146000 ms, firing at about hh:15:00.
    		interval = interval * 1000 * 60 - second * 1000;
        	DebugLog.printDebug(String.format("約 %d 秒後にイベントを発生させます", (int)interval/1000));
    	} else {
    		interval = 0;
    	}
    	
    	// アラーム処理
    	MyApplication context = MyApplication.getInstance();
    	
    	//アラーム設定時刻（時間はシステム時計）
        Calendar setTime = Calendar.getInstance();
        // The current milliseconds and the extra 10 ms carry over, since only whole seconds of the
        // interval are added, so the alarm lands just after the mark.
        setTime.setTimeInMillis(System.currentTimeMillis() + 10);
        
        //設定時間に、間隔（ミリ秒）を秒単位で追加
        setTime.add(Calendar.SECOND, (int)(interval / 1000));
        
        Intent intent = ReceiverProxy.createTimerIntent(context);
        intent.setAction(intentAction);
        // With request code 0 and FLAG_CANCEL_CURRENT, any earlier matching PendingIntent is
        // cancelled and a fresh one made, so an alarm armed with the old one no longer fires.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        
        AlarmManager alm = (AlarmManager) MyApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time and does not wake the device; the alarm fires once.
        alm.set(AlarmManager.RTC, setTime.getTimeInMillis(), sender);
    	return true;
    }
    
    /**
     * Builds a new list of the current values, so callers can walk it outside the lock; the param
     * objects in it are the stored ones.
     */
    public final synchronized ArrayList<LocalNotificationsParam> getParams() {
    	ArrayList<LocalNotificationsParam> localNotificationsParams = new ArrayList<LocalNotificationsParam>();
    	Iterator<String> keys = params.keySet().iterator();
    	while(keys.hasNext()) {
    		LocalNotificationsParam v = params.get(keys.next());
    		localNotificationsParams.add(v);
    	}
    	return localNotificationsParams;
    }
    
    /**
     * Returns a fresh list holding the stored notification objects of that ID, not copies of them.
     */
    public final synchronized ArrayList<LocalNotifications> getNotifications(String dranelioId) {
    	ArrayList<LocalNotifications> n = new ArrayList<LocalNotifications>();
    	
    	for(String key: params.keySet()) {
			DebugLog.printDebug("haNotify dranelioId: " + key);
			LocalNotificationsParam v = null;
			if(key.equals(dranelioId)) {
				v = params.get(key);
				// Only the entry for dranelioId contributes; an unknown ID gives an empty list.
				n.addAll(v.notifications);
			}
    	}
    	return n;
    }
    
    /**
     * The map is cleared and saved under the lock, and the alarm is cancelled after it; the
     * intent, action and request code match commit, so AlarmManager treats the PendingIntent as
     * the one it armed.
     */
    public final void cancelAll() {
		synchronized (this) {
			params.clear();
			save();
		}

		// アラーム処理
    	MyApplication context = MyApplication.getInstance();

		Intent intent = ReceiverProxy.createTimerIntent(context);
        intent.setAction(intentAction);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alm = (AlarmManager) MyApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
        alm.cancel(sender);
    }

    public final boolean hasParams() {
    	synchronized (this) {
        	return (params.size() != 0);
		}
    }
}
