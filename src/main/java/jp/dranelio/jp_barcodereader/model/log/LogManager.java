/*
 * Keeps the app's usage records as one process-wide object: touch logs capped at 1000, captured
 * exceptions, and per-screen view counters keyed by class name plus view id. The first getInstance
 * call builds it and restores earlier contents from local storage; save writes the whole object
 * back, and release drops the cached instance so the next getInstance reloads it. The add, clear
 * and save methods are synchronized, and the many addLogBy wrappers only pick a fixed target or
 * class-name string before delegating to addLogByTouch or addLogByActiveFragment.
 */
package jp.dranelio.jp_barcodereader.model.log;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

import jp.dranelio.jp_barcodereader.util.LocalStorageV4;

@SuppressWarnings("serial")
public class LogManager implements Serializable {

	private static final long serialVersionUID = -6700385887810869188L;
	/**
	 * Static, so it is not written out when the object is serialized by save.
	 */
	protected static LogManager instance;

	public static synchronized LogManager getInstance() {
		if (instance == null)
			instance = new LogManager();
		return instance;
	}

	public ArrayList<Log> logs;
	public ArrayList<Exceptions> exceptions;
	public Hashtable<String, ViewCount> viewCounts;

	/**
	 * load runs after the empty collections are created, so loaded data replaces them and missing
	 * data leaves them empty.
	 */
	protected LogManager() {
		logs = new ArrayList<Log>();
		viewCounts = new Hashtable<String, ViewCount>();
		exceptions = new ArrayList<Exceptions>();
		load();
	}

	public synchronized void addLogByActiveBoardFragment(String viewId) {
		addLogByActiveFragment("Board", viewId);
	}

	public synchronized void addLogByActiveCameraFragment(String viewId) {
		addLogByActiveFragment("Camera", viewId);
	}

	public synchronized void addLogByActiveFeedFragment(String viewId) {
		addLogByActiveFragment("Feed", viewId);
	}

	/**
	 * Key is className + viewId with null treated as "", e.g. ("Camera", "abc") becomes
	 * "Cameraabc" and ("History", null) becomes "History". The first call creates the counter;
	 * every call then updates it.
	 */
	public synchronized void addLogByActiveFragment(String className, String viewId) {
		if (viewId == null) {
			viewId = "";
		}
		ViewCount viewCount = viewCounts.get(className + viewId);
		if (viewCount == null) {
			viewCount = new ViewCount();
			viewCounts.put(className + viewId, viewCount);
		}
		viewCount.update(className, viewId);
	}

	public synchronized void addLogByActiveHistoryFragment() {
		addLogByActiveFragment("History", null);
	}

	public synchronized void addLogByActiveMenuFragment(String viewId) {
		addLogByActiveFragment("Menu", viewId);
	}

	public synchronized void addLogByActivePageList(String viewId) {
		addLogByActiveFragment("PageList", viewId);
	}

	public synchronized void addLogByActiveQRFragment(String viewId) {
		addLogByActiveFragment("QR", viewId);
	}

	public synchronized void addLogByActiveSheetFragment(String viewId) {
		addLogByActiveFragment("Sheet", viewId);
	}

	public synchronized void addLogByBoot(String target, String targetId) {
		addLogByTouch(target, targetId);
	}

	public synchronized void addLogByException(Throwable e) {
		Exceptions exception = new Exceptions(e);
		exceptions.add(exception);
	}

	public synchronized void addLogByLogs(String target, String targetId) {
		addLogByTouch(target, targetId);
	}

	public synchronized void addLogByTouch(String t, String targetId) {
		addLogByTouch(t, targetId, "");
	}

	/**
	 * Entries are appended at the end and removed from index 0, so the oldest go first; adding the
	 * 1001st entry drops the earliest one.
	 */
	public synchronized void addLogByTouch(String t, String targetId, String from) {
		Log log = new Log();
		log.update(t, targetId);
		log.setFrom(from);
		logs.add(log);

		// keep only the most recent 1000 entries
		while (logs.size() > 1000) {
			logs.remove(0);
		}
	}

	public synchronized void addLogByTouchAction(String targetId) {
		addLogByTouch("Action", targetId);
	}

	public synchronized void addLogByTouchAdIcon(String targetId) {
		addLogByTouch("Ad", targetId);
	}

	public synchronized void addLogByTouchDesc(String targetId) {
		addLogByTouch("Desc", targetId);
	}

	public synchronized void addLogByTouchExchange(String targetId) {
		addLogByTouch("Exchange", targetId);
	}

	public synchronized void addLogByTouchGM(String targetId) {
		addLogByTouch("GM", targetId);
	}

	public synchronized void addLogByTouchIcon(String targetId, String from) {
		addLogByTouch("Icon", targetId, from);
	}

	/**
	 * Same keying and create-then-update steps as addLogByActiveFragment.
	 */
	public synchronized void addLogByViewCounts(String className, String viewId) {
		if (viewId == null) {
			viewId = "";
		}
		ViewCount viewCount = viewCounts.get(className + viewId);
		if (viewCount == null) {
			viewCount = new ViewCount();
			viewCounts.put(className + viewId, viewCount);
		}
		viewCount.update(className, viewId);
	}

	public synchronized void clear() {
		logs.clear();
		viewCounts.clear();
		exceptions.clear();
	}

	/**
	 * Takes the loaded object's collections by reference, and replaces any null collection with an
	 * empty one so later adds cannot hit null.
	 */
	protected void copy(LogManager logManager) {
		this.logs = logManager.logs;
		this.viewCounts = logManager.viewCounts;
		this.exceptions = logManager.exceptions;

		if (this.logs == null) {
			this.logs = new ArrayList<Log>();
		}
		if (this.viewCounts == null) {
			this.viewCounts = new Hashtable<String, ViewCount>();
		}
		if (this.exceptions == null) {
			this.exceptions = new ArrayList<Exceptions>();
		}
	}

	/**
	 * Linear scan that matches on viewId alone, ignoring class name, and returns the first match
	 * in table order, or null.
	 */
	protected ViewCount findViewCount(String viewId) {
		for (ViewCount viewCount : viewCounts.values()) {
			if (viewCount.getViewId().equals(viewId)) {
				return viewCount;
			}
		}
		return null;
	}

	/**
	 * Builds a new list from the table's values, so changes to the returned list do not alter the
	 * stored counters table.
	 */
	public ArrayList<ViewCount> getViewCounts() {
		ArrayList<ViewCount> viewCounts = new ArrayList<ViewCount>();
		for (String key : this.viewCounts.keySet()) {
			ViewCount viewCount = this.viewCounts.get(key);
			viewCounts.add(viewCount);
		}
		return viewCounts;
	}

	/**
	 * If storage yields null, the current collections are kept as they are.
	 */
	public void load() {
		Object o = LocalStorageV4.loadQuietly(LocalStorageV4.FileType.LOG_MANAGER);
		if (o != null) {
			copy((LogManager) o);
		}
	}

	/**
	 * Does not save first, so anything added since the last save is not written out before the
	 * instance is dropped.
	 */
	public void release() {
		instance = null;
	}

	/**
	 * Writes this whole object, including all three collections, under the LOG_MANAGER file type.
	 */
	public synchronized void save() throws IOException {
		LocalStorageV4.save(LocalStorageV4.FileType.LOG_MANAGER, this);
	}

}
