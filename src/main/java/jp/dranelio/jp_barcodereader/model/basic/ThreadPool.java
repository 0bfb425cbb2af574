/*
 * Runs one Runnable at a time on a reusable worker thread. The expected order is use(), which
 * creates the thread on first use and waits until it is parked, then setRunnable(), then start(),
 * which wakes it. The worker runs the target, then pool() marks the instance free again, and
 * join() polls that flag. The flags are shared between the caller's thread and the worker without
 * locking, so progress relies on volatile reads and Thread.yield() spin loops.
 */
package jp.dranelio.jp_barcodereader.model.basic;

import jp.dranelio.jp_barcodereader.util.DebugLog;

/**
 * スレッドプール（再利用可能なスレッドでRunnableを実行する）
 * @see ThreadPoolChain
 * @see ThreadPoolManager
 */
public class ThreadPool implements Runnable {

	/** スレッドが開始されているか */
	volatile boolean isStartup;
	
	/** start()によってRunインターフェースのメソッドが呼出されたかどうか */
	volatile boolean callStart;
	
	/** スレッドプール番号 */
	private int id;
	
	/** スレッド */
	private Thread thread;
	
	/** 実行対象 */
	private Runnable target;
	
	/** true:使用可能、false:使用済み*/
	volatile boolean isPooling;
	
	/** trueにするとスレッドの終了に進む */
	boolean isExit;
	
	/**
	 * コンストラクタ
	 * @param id スレッド識別番号
	 */
	public ThreadPool(int id) {
		this.isPooling = true;
		this.isExit = false;
		this.id = id;
	}

	/**
	 * スレッドが終了し、再利用可能な状態にします。
	 */
	private void pool() {
		synchronized (this) {
			this.isPooling = true;
			this.callStart = false;
			// Restores the idle name, since setName() may have changed it while a task ran.
			this.setName("PoolThread" + this.id);
		}
	}
	
	/**
	 * 実行処理
	 */
	protected void exec() {
		if( this.target != null ) {
			try {
				// Any Throwable from the task is swallowed so the worker loop survives a failing
				// task.
				this.target.run();
			} catch(Throwable e) {
			}
			// Clearing target means a later start() without a new setRunnable() runs nothing.
			this.target = null;
		}
	}
	
	/**
	 * プール番号を取得します。
	 * @return プール番号
	 */
	public int getId() {
		return this.id;
	}
	
	/**
	 * 利用可能状態かどうかを返します。
	 * @return true:利用可能状態、false:利用不能状態
	 */
	public boolean isAlive() {
		return this.isPooling;
	}
	
	/**
	 * スレッドが生きているかを返します。
	 * @return スレッドが生きているかどうか
	 */
	public boolean isAliveThread() {
		// thread exists only after use() has run, so this, setName(), start() and pool() need
		// use() first.
		return this.thread.isAlive();
	}
	
	/**
	 * 実行可能かを取得します。
	 * @return true:実行可能、false:実行不可能
	 */
	public boolean isPooling() {
		return this.isPooling;
	}

	/**
	 * スレッドが終了するまで待機します。
	 */
	public void join() {
		this.join(0);
	}

	/**
	 * 指定された時間までスレッドが終了するまで待機します。
	 * @param timeout タイムアウト時間（ミリ秒）
	 */
	public void join(long timeout) {
		// Polls with Thread.yield() until pool() sets isPooling back to true. A timeout of 0 waits
		// with no limit; with 100, polling stops about 100 ms after entry even if the task is
		// still running.
		if(this.callStart) {
			long start = System.currentTimeMillis();
			while( true ) {
				if( timeout == 0 || System.currentTimeMillis() < start + timeout )
					if( this.isPooling == false ) {
						try {
							Thread.yield();
						} catch(Exception e) {}
						continue;
					}
				break;
			}
		} else {
			// Never started, so run() will never call pool(); this frees the instance directly.
			pool();
		}
	}
	
	/**
	 * スレッドメイン
	 */
	@Override
	public void run() {
		while( this.isExit == false ) {
			synchronized(this.thread) {
				this.isStartup = true;
				try {
					// Parks the worker until start() calls notifyAll(); isStartup set just before
					// tells start() and use() it is ready.
					this.thread.wait();
				} catch( InterruptedException e ) {
					DebugLog.printDebug(e);
				}
			}
			exec();
			// isStartup stays false until the loop reaches wait() again, so a new start() waits
			// for that.
			this.isStartup = false;
			pool();
		}
	}
	
	/**
	 * スレッド名を設定します。
	 * @param name スレッド名
	 */
	public void setName(String name) {
		this.thread.setName(name);
	}
	
	/**
	 * テレッド処理を設定します。
	 * @param target テレッド処理インターフェース
	 */
	public void setRunnable(Runnable target) {
		this.target = target;
	}

	/**
	 * スレッドを開始します。
	 */
	public void start() {
		synchronized(this.thread) {
			// A second start() before the task finishes returns without doing anything.
			if(this.callStart) {
				return;
			}
		}
		// Spins until run() has reached wait(), so the notifyAll() below is not sent before anyone
		// is waiting.
		while( this.isStartup == false ) {
			try {
				Thread.yield();
			} catch(Exception e) {}
		}
		synchronized(this.thread) {
			this.thread.notifyAll();
			this.callStart = true;
		}
	}
	
	/**
	 * 使用中状態を設定します。
	 */
	public void use() {
		// Marks the instance taken before anything else, so allocation scans skip it.
		this.isPooling = false;
		if( this.thread == null ) {
			this.isStartup = false;
			this.thread = new Thread(this, "PoolThread" + this.id );
			this.thread.start();
			// Returns only once the new thread is parked, so a following start() can wake it.
			while( this.isStartup == false ) {
				try {
					Thread.yield();
				} catch(Exception e) {}
			}
		}
		// Clears callStart so start() is accepted for this new use.
		this.callStart = false;
	}
	
}
