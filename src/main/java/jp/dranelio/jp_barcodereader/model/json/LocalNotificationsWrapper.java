/*
 * Wraps a list of LocalNotifications under one notifications field.
 */
package jp.dranelio.jp_barcodereader.model.json;

import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.notify.LocalNotifications;

public class LocalNotificationsWrapper {

	public ArrayList<LocalNotifications> notifications;
}
