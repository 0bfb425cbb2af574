/*
 * Keeps the scan history as one list of BaseIconV4, newest first and capped at 100 entries, and
 * persists it by serializing this manager itself through LocalStorageV4. The single instance loads
 * the stored list when it is first created. Mutators set a transient dirty flag, and
 * saveIfNecessary writes only when that flag is set. Edits made through the live list from
 * getHistory do not set the flag, so callers must call update() afterwards.
 */
package jp.dranelio.jp_barcodereader.model.history;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;
import jp.dranelio.jp_barcodereader.util.LocalStorageV4;

public class HistoryManager implements Serializable {
	private static HistoryManager instance = null;
	private static final long serialVersionUID = 9181107231514492053L;
	private ArrayList<BaseIconV4> history;
	/**
	 * Transient, so it is never stored and is false after every load.
	 */
	private transient boolean isUpdated;
	private static final int MAX_SIZE = 100;

	private HistoryManager() {
		load();
	}

	public static HistoryManager getInstance() {
		if (instance == null) {
			instance = new HistoryManager();
		}
		return instance;
	}

	public void add(final BaseIconV4 data) {
		if (data == null) {
			return;
		}

		isUpdated = true;
		// At 100 entries the last (oldest) one is removed before inserting at the front, so the
		// size stays at 100.
		if (history != null && history.size() > MAX_SIZE - 1) {
			history.remove(history.size() - 1);
		}
		history.add(0, data);
	}

	public void delete(final BaseIconV4 data) {
		isUpdated = true;
		// BaseIconV4 does not override equals, so only the same object instance is removed, and
		// only its first occurrence.
		history.remove(data);
	}

	public void deleteAll() {
		isUpdated = true;
		history.clear();
	}

	public ArrayList<BaseIconV4> getDispHistory() {
		// Returns a shallow copy, so callers can reorder or trim it without affecting the stored
		// history.
		return new ArrayList<BaseIconV4>(history);
	}

	public ArrayList<BaseIconV4> getHistory() {
		return history;
	}

	public void load() {
		isUpdated = false;
		// When nothing is loaded, the current list is kept, or a new empty one is created below.
		final HistoryManager historyManager = (HistoryManager) LocalStorageV4.loadQuietly(LocalStorageV4.FileType.HISTORY);
		if (historyManager != null) {
			history = historyManager.history;
		}

		// 履歴は取得できなくても静かに処理を続ける
		if (history == null) {
			history = new ArrayList<BaseIconV4>();
		}
	}

	public void save() throws IOException {
		// The flag is cleared before the write, so if saving throws, the changes are no longer
		// marked as pending.
		isUpdated = false;
		LocalStorageV4.save(LocalStorageV4.FileType.HISTORY, this);
	}

	public void saveIfNecessary() throws IOException {
		if (isUpdated) {
			save();
		}
	}

	public void update() {
		isUpdated = true;
	}

	// Appends to the end; when full, the entry at the front is dropped
	public void versionUpAdd(final BaseIconV4 data) {
		if (data == null) {
			return;
		}

		isUpdated = true;
		if (history != null && history.size() > MAX_SIZE - 1) {
			history.remove(0);
		}
		history.add(data);
	}
}
