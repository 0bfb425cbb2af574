/*
 * Hands out workers from a shared singleton holding up to three ThreadPool slots and a single
 * ThreadPoolChain. allocate() claims a free slot and allocateChain() appends to the one chain; in
 * both cases the caller must call start() on the result to run it. Slots return to the free state
 * when their worker calls pool() after its task.
 */
package jp.dranelio.jp_barcodereader.model.basic;

/**
 * スレッドプールの管理
 * @see ThreadPool
 * @see ThreadPoolChain
 */
public class ThreadPoolManager {

	/** スレッドプール */
	private ThreadPool[] pool = new ThreadPool[ 3 ];
	
	/** スレッド連結のスレッドプール */
	private ThreadPoolChain poolChain;
	
	/** 唯一のインスタンス */
	private static ThreadPoolManager instance;

	/**
	 * シングルトン対応のinstanceを取得します。
	 *
	 * @return	インスタンス
	 */
	public static synchronized ThreadPoolManager getInstance() {
		// Created lazily; the method is synchronized so concurrent first calls get the same
		// instance.
		if( instance == null ) instance = new ThreadPoolManager();
		return instance;
	}
	
	/**
	 * 実行処理無しの空いているスレッドプールを取得します。
	 * @return スレッドプール
	 */
	public ThreadPool allocate() {
		return allocate(null);
	}

	/**
	 * 空いているスレッドプールを取得します。
	 * @return スレッドプール
	 */
	public ThreadPool allocate(Runnable target) {
		while(true) {
			synchronized(this.pool) {
				// Slots are created on demand with ids 1 to 3, and the first empty or idle slot is
				// claimed, so lower slots are reused first.
				for(int i = 0; i < this.pool.length; i++) {
					if(this.pool[i] == null) {
						this.pool[i] = new ThreadPool(i+1);
						this.pool[i].use();
						this.pool[i].setRunnable(target);
						return this.pool[i];
					}
					if( this.pool[i].isPooling() ) {
						this.pool[i].use();
						this.pool[i].setRunnable(target);
						return this.pool[i];
					}
				}
			}
			// All three slots busy: the caller spins with yield and retries, with no timeout,
			// until one finishes.
			try {
				Thread.yield();
			} catch(Exception e) {}
		}
	}

	/**
	 * 実行処理無しの連結されるスレッドプールを取得します。
	 * @return	スレッドプール
	 */
	public ThreadPoolChain allocateChain() {
		return allocateChain(null);
	}
	
	/**
	 * 連結されるスレッドプールを取得します。
	 * @return	スレッドプール
	 */
	public ThreadPoolChain allocateChain(Runnable target) {
		if( this.poolChain == null ) {
			synchronized(this) {
				// The chain is created once, under a lock; use() starts and parks its worker
				// before anyone else can see it.
				if( this.poolChain == null ) {
					this.poolChain = new ThreadPoolChain();
					this.poolChain.use();
				} else if( this.poolChain.isAliveThread() == false ) {
					this.poolChain = new ThreadPoolChain();
					this.poolChain.use();
				}
			}
		}
		// Every call appends to the same chain; appending does not start it.
		this.poolChain.setRunnable(target);
		return this.poolChain;
	}

	/**
	 * プールに空きがあるかを取得します。
	 * @return	trueの場合は空きがあります
	 */
	public boolean hasPoolingSpace() {
		// The answer can be stale once the lock is released, so a following allocate() may still
		// have to wait.
		synchronized(this.pool) {
			for(int i = 0; i < this.pool.length; i++) {
				if(this.pool[i] == null) {
					return true;
				}
				if( this.pool[i].isPooling() ) {
					return true;
				}
			}
		}
		return false;
	}

}
