/*
 * Wraps a list of notifications that starts empty, not null.
 */
package jp.dranelio.jp_barcodereader.notify;

import java.util.ArrayList;

public final class NotificationList {
    public ArrayList<LocalNotifications> notifications;
    
    public NotificationList() {
    	notifications = new ArrayList<LocalNotifications>();
    }
}
