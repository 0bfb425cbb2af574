/*
 * Common body that every request class here extends. Each construction fills client info from the
 * ClientInfo singleton and attaches settings only when they report an update. It then snapshots
 * the pending logs, view counts and exceptions from LogManager and calls its clear(). Subclasses
 * add their own payload fields.
 */
package jp.dranelio.jp_barcodereader.model.json.request;

import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.model.basic.CrashExceptionHandler;
import jp.dranelio.jp_barcodereader.model.client.ClientInfo;
import jp.dranelio.jp_barcodereader.model.json.AppSettings;
import jp.dranelio.jp_barcodereader.model.log.Exceptions;
import jp.dranelio.jp_barcodereader.model.log.Log;
import jp.dranelio.jp_barcodereader.model.log.LogManager;
import jp.dranelio.jp_barcodereader.model.log.ViewCount;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;

public class BaseRequest {

	public ClientInfo client;
	public AppSettings settings;
	public ArrayList<Log> logs;
	public ArrayList<ViewCount> viewCounts;
	public ArrayList<Exceptions> exceptions;

	/** コンストラクタ */
	public BaseRequest() {

		client = ClientInfo.getInstance();
		// This constructor passes a null portal id; the other constructor passes the caller's
		// portal id.
		client.update(null);
		init();
	}

	/** コンストラクタ */
	public BaseRequest(String portalId) {

		client = ClientInfo.getInstance();
		client.update(portalId);
		init();
	}

	protected void init() {

		// When nothing was updated, settings stays null.
		if (SettingsV4.getInstance().isUpdated(true)) {

			settings = SettingsV4.getInstance().createRequestSettings();
		}

		// Copying into new lists keeps these fields' contents apart from the LogManager
		// collections that clear() acts on at the end.
		logs = new ArrayList<Log>(LogManager.getInstance().logs);
		viewCounts = new ArrayList<ViewCount>(LogManager.getInstance().getViewCounts());
		exceptions = new ArrayList<Exceptions>(LogManager.getInstance().exceptions);

		// Crash and warning reports are appended to the copied exceptions list, not to
		// LogManager's own list.
		if (CrashExceptionHandler.hasCrashReport()) {

			exceptions.add(new Exceptions("crash").crashReport());
		}

		if (CrashExceptionHandler.hasWarningReport()) {

			exceptions.add(new Exceptions("warn").warningReport());
		}

		LogManager.getInstance().clear();
	}
}
