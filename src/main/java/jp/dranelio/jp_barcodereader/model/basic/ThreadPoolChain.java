/*
 * Keeps one worker that runs queued Runnables one after another, in the order they were added. It
 * reuses ThreadPool's wait, start and pool cycle, but keeps a list, guarded by its own lock, in
 * place of the single target.
 */
package jp.dranelio.jp_barcodereader.model.basic;

import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.util.DebugLog;

/**
 * スレッドプール（run()を連結させる）
 * @see ThreadPool
 * @see ThreadPoolManager
 */
public class ThreadPoolChain extends ThreadPool {

	/** Runを連結させるリスト */
	private ArrayList<Runnable> target = new ArrayList<Runnable>();
	
	/** 
	 * コンストラクタ
	 */
	public ThreadPoolChain() {
		super(999);
	}
	
	/** 連結している対象を実行せずに破棄する */
	public void cancel() {
		synchronized(target) {
			// Drops only pending tasks; a task already taken off the list keeps running.
			this.target.clear();
		}
	}
	
	/**
	 * 連結数を取得します。
	 * @return 連結数
	 */
	public int count() {
		int size = 0;
		synchronized(target) {
			size = target.size();
		}
		return size;
	}
	
	/**
	 * 連結しているRunnableを順次実行します。
	 */
	@Override
	protected void exec() {
		// Takes tasks from the head and checks the size again on every pass, so tasks added while
		// it runs are done in the same cycle. An Exception from one task is logged and the rest
		// still run.
		while(true) {
			int size = 0;
			synchronized(target) {
				size = this.target.size();
			}
			if(size == 0) {
				break;
			}
			try {
				Runnable run = null;
				synchronized(target) {
					run = this.target.remove(0);
				}
				run.run();
			} catch(Exception e) {
				DebugLog.printDebug("[dead] " + e);
			}
		}
	}
	
	/**
	 * 実行処理を連結します。
	 * @param target 実行管理
	 */
	@Override
	public void setRunnable(Runnable target) {
		// A null target is ignored; any other is appended to the end of the queue.
		if( target != null ) {
			synchronized(this.target) {
				this.target.add(target);
			}
		}
	}

}
