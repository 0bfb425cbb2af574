/*
 * Manages two fixed pools of reusable MyAsyncTaskImpl objects that are filled lazily: taskPool
 * with three slots and freeTaskPool with four. obtainTask spins until a slot in taskPool is
 * inactive. obtainFreeTask makes a single pass over freeTaskPool. countRunning and waitForAll look
 * only at taskPool. Each pool is locked on its own array while it is scanned, and the singleton
 * instance holds no state.
 */
package jp.dranelio.jp_barcodereader;

import jp.dranelio.jp_barcodereader.connect.IConnectResponse;
import jp.dranelio.jp_barcodereader.model.exception.TaskAbortException;
import jp.dranelio.jp_barcodereader.util.DebugLog;

//****************************************************************************
// MyAsyncTaskManager Class
//****************************************************************************
public class MyAsyncTaskManager {
	// MEMBER
	private static MyAsyncTaskManager instance = null;
	//同時に３つまでしか処理しない.
	private static MyAsyncTaskImpl[] taskPool = new MyAsyncTaskImpl[3];
	/**
	 * Separate from taskPool; countRunning and waitForAll never inspect it.
	 */
	private static MyAsyncTaskImpl[] freeTaskPool = new MyAsyncTaskImpl[4];
	// -1 のときはタイムアウトせずに全タスクの終了を待つ
	private static final long waitMillisecondsForTasks = -1L;

	/** コンストラクタ */
	private MyAsyncTaskManager() {
	}

	/**
	 * Busy-waits with Thread.yield until a slot is inactive, holding the lock only during each
	 * scan so other threads can finish tasks in between. Each round first checks iConnectResponse
	 * and throws TaskAbortException when isRetryable returns true.
	 */
	public static MyAsyncTaskImpl obtainTask(IConnectResponse iConnectResponse)
			throws TaskAbortException {

		while(true){
			if(iConnectResponse.isRetryable()){
				throw new TaskAbortException("asyncTask aborted.");
			}

			//空プール探索
			synchronized (taskPool) {
				int loop = taskPool.length;
				for (int i=0; i<loop; i++) {
					if (taskPool[i] == null) {
						// Each slot is created on first use and its task stays there for reuse.
						taskPool[i] = new MyAsyncTaskImpl();
					}
					if (taskPool[i].isActive() == false) {
						return taskPool[i];
					}
				}
			}

			try {
				Thread.yield();
			}catch (Exception e) {
				;
			}
		}
	}

	//**************************************************************************
	// PUBLIC
	//**************************************************************************
	public static synchronized MyAsyncTaskManager getInstance() {
		if (instance == null) {
			instance = new MyAsyncTaskManager();
		}
		return instance;
	}

	public static MyAsyncTaskImpl createTask() {
		return new MyAsyncTaskImpl();
	}

	public static MyAsyncTaskImpl obtainFreeTask() {
		synchronized (freeTaskPool) {
			int loop = freeTaskPool.length;
			for (int i=0; i<loop; i++) {
				if (freeTaskPool[i] == null) {
					freeTaskPool[i] = new MyAsyncTaskImpl();
				}
				if (freeTaskPool[i].isActive() == false) {
					return freeTaskPool[i];
				}
			}
		}
		// Reached when all four slots hold active tasks, so callers must handle null.
		return null;
	}

	public static boolean waitForAll() {
		return joinAllTasks();
	}

	public static int countRunning() {
		int counter = 0;
		synchronized (taskPool) {
			int loop = taskPool.length;
			for (int i=0; i<loop; i++) {
				if (taskPool[i] == null) {
					continue;
				}

				if (taskPool[i].isActive()) {
					counter++;
				}
			}
		}
		return counter;
	}

	/**
	 * Repeats full scans of taskPool until one finds no active task. Because
	 * waitMillisecondsForTasks is -1, the timeout check is skipped, so this can wait without bound
	 * and returns only true.
	 */
	private static boolean joinAllTasks() {
		long timeoutTime = System.currentTimeMillis();
		boolean success = false;

		while (true) {
			int counter = 0;
			synchronized (taskPool) {
				int loop = taskPool.length;
				for (int i=0; i<loop; i++) {
					if (taskPool[i] == null) {
						continue;
					}

					if (taskPool[i].isActive()) {
						counter++;
						continue;
					}

					taskPool[i].waitForThread();

				}
			}

			if (counter == 0) {
				success = true;
				break;
			}

			try {
				Thread.yield();
			}catch (Exception e) {
				;
			}
			if (waitMillisecondsForTasks == -1L) {
				continue;
			}
			if (timeoutTime + timeoutTime < System.currentTimeMillis()) {
				DebugLog.printDebug("------------------------------------------");
				DebugLog.printDebug("joinAsyncTask Timeout Error. executing: " + counter);
				DebugLog.printDebug("------------------------------------------");
				break;
			}
		}
		return success;
	}
}
