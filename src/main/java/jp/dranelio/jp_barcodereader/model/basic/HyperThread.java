/*
 * Runs listener callbacks on one shared background thread that polls every 50 ms. One-shot
 * messages sit in 16 slots and go to onMessage once their delay has passed. Bound listeners sit in
 * 8 slots and get onIdle only on passes that delivered no one-shot message. The instance lock
 * guards the bind slots and the array's own lock guards the one-shot slots. Binding or sending
 * starts the thread when none is running or quit was requested.
 */
package jp.dranelio.jp_barcodereader.model.basic;

public class HyperThread implements Runnable {
	
	// ラッパクラス
	private static final class PendingMessage {
		HyperThreadListener listener;
		Object payload;
		int delay;
		long postTime;
		/**
		 * Starts at 0, so a newly bound listener gets onIdle on the first idle pass; it is then
		 * reset to 20, giving one call per 20 idle passes.
		 */
		int idleCountdown;
		PendingMessage(HyperThreadListener listener) {
			this.listener = listener;
			this.postTime = System.currentTimeMillis();
		}
		PendingMessage(HyperThreadListener listener, Object payload, int msDelay) {
			this.listener = listener;
			this.payload = payload;
			this.delay = msDelay;
			this.postTime = System.currentTimeMillis();
		}
	}
	
	// [param static]インスタンス
	private static HyperThread instance = new HyperThread();
	
	// [param]バインドされたイベント配列
	private PendingMessage[] bindMessages = new PendingMessage[8];
	
	// [param]一回のみのイベント配列
	private PendingMessage[] onceMessages = new PendingMessage[16];
	
	// [param]スレッド
	private volatile Thread thread;
	
	// [param]終了フラグ
	private volatile boolean exitLoop;
	
	/**
	 * フリースペースの添字取得
	 */
	protected static int findFreeIndex(PendingMessage[] array) {
		// Scans from the end, so the highest free slot is used; returns -1 when every slot is
		// taken.
		for (int i = array.length - 1 ; i >= 0 ; --i) {
			if (array[i] == null) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * バインドメッセージ配列のフリースペースの添字取得
	 */
	protected int findFreeIndexWithBindArray() {
		return findFreeIndex(bindMessages);
	}
	
	/**
	 * OCEメッセージ配列のフリースペースの添字取得
	 */
	protected int findFreeIndexWithOnceArray() {
		return findFreeIndex(onceMessages);
	}
	
	/**
	 * リスナーで、バインドメッセージ配列を添字検索します。
	 * @param listener
	 * @return -1で未検索です。
	 */
	protected int findIndexByListener(HyperThreadListener listener) {
		for (int i = bindMessages.length - 1 ; i >= 0 ; --i) {
			// If a listener was bound twice, only its highest-index entry is found.
			if (bindMessages[i] != null && bindMessages[i].listener.equals(listener)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * スレッドをチェックし、起動します。
	 */
	protected void checkThread() {
		if (thread == null || exitLoop) {
			synchronized(this) {
				// Checked again under the lock so two callers cannot both start a thread; a thread
				// left over after quit sees thread replaced and leaves its loop.
				if (thread == null || exitLoop) {
					// スレッドの起動
					exitLoop = false;
					thread = new Thread(this, "hyperThread");
					thread.start();
				}
			}
		}
	}

	/**
	 * インスタンス取得
	 */
	public static HyperThread getInstance() {
		return instance;
	}
	
	/**
	 * [BIND]イベントを登録します。
	 * @param listener
	 */
	public void bind(HyperThreadListener listener) throws Exception {
		if (listener == null) return;
		synchronized(this) {
			int index = findFreeIndexWithBindArray();
			if (index == -1) {
				// Binding fails loudly when all 8 slots are used, whereas one-shot messages are
				// silently dropped when the array is full.
				throw new Exception("hyper thread is buffer full exception.");
			}
			bindMessages[index] = new PendingMessage(listener);
		}
		checkThread();
	}
	
	/**
	 * [BIND]イベントを削除します。
	 * @param listener
	 */
	public void unbind(HyperThreadListener listener) {
		if (listener == null) return;
		synchronized(this) {
			int index = findIndexByListener(listener);
			if (index == -1) return;
			bindMessages[index] = null;
		}
	}
	
	/**
	 * [BIND]イベントを全て削除します。
	 */
	public void unbindAll() {
		synchronized(this) {
			for (int i = bindMessages.length - 1 ; i >= 0 ; --i) {
				bindMessages[i] = null;
			}
		}
	}
	
	/**
	 * [OCE]メッセージ送信
	 * @param listener 対象のリスナー
	 */
	public void sendMessage(HyperThreadListener listener) {
		sendMessageDelay(listener, null, 0);
	}
	
	/**
	 * [OCE]メッセージ送信
	 * @param listener 対象のリスナー
	 * @param payload ペイロード
	 */
	public void sendMessage(HyperThreadListener listener, Object payload) {
		sendMessageDelay(listener, payload, 0);
	}
	
	/**
	 * [OCE]メッセージ送信
	 * @param listener 対象のリスナー
	 * @param payload ペイロード
	 * @param msDelay 遅れミリ秒数
	 */
	public void sendMessageDelay(HyperThreadListener listener, Object payload, int msDelay) {
		if (listener != null) {
			// 個別メッセージ
			synchronized(onceMessages) {
				int index = findFreeIndexWithOnceArray();
				if (index != -1) {
					onceMessages[index] = new PendingMessage(listener, payload, msDelay);
				}
			}
		} else {
			// 全体に対する一回だけメッセージ
			synchronized(onceMessages) {
				// Broadcast copies the message to each bound listener, taking the array lock
				// before the instance lock; a listener that finds no free slot misses it.
				synchronized(this) {
					for (int i = bindMessages.length - 1 ; i >= 0 ; --i) {
						if (bindMessages[i] == null) continue;
						int index = findFreeIndexWithOnceArray();
						if (index != -1) {
							onceMessages[index] = new PendingMessage(bindMessages[i].listener, payload, msDelay);
						}
					}
				}
			}
		}
		// 開始チェック
		checkThread();
	}
	
	/**
	 * ディレイメッセージ送信
	 * @param callback
	 * @param msDelay
	 */
	public void postDelay(Runnable callback, int msDelay) {
		// The callback is wrapped in a HyperThreadRunnableListener and queued as a one-shot
		// message with no payload.
		sendMessageDelay(new HyperThreadRunnableListener(this,callback), null, msDelay);
	}
	
	/**
	 * ポスト
	 * @param callback
	 */
	public void post(Runnable callback) {
		postDelay(callback, 0);
	}
	
	@Override
	public void run() {
		try {
		while(!exitLoop && thread == Thread.currentThread()) {
			try {Thread.sleep(50);} catch(Exception ex2) {}
			
			// [メッセージ]イベントのリスナに反応する物を処理
			boolean bDoProcess = false;
			for (int i = onceMessages.length - 1 ; i >= 0 ; --i) {
				PendingMessage msg = null;
				if (onceMessages[i] != null) {
					// 配列内のデータをロック付きで取得
					synchronized(onceMessages) {
						if (onceMessages[i] != null) {
							msg = onceMessages[i];
							// 送信するためのチェック
							boolean bContinue = false;
							// A delayed message waits while postTime + delay is still at or after
							// now; posted at 1000 with delay 100, it fires on the first pass at
							// 1101 or later.
							if (msg.delay != 0) {
								// 時間差チェック
								bContinue = msg.postTime + msg.delay >= System.currentTimeMillis();
							}
							if (bContinue) {
								msg = null;
							}
							
							// 処理するのなら、配列から削除
							if (msg != null) onceMessages[i] = null;
						}
					}
				}
				if (msg != null) {
					// Called outside the lock, so other threads can queue while it runs; a thrown
					// exception ends the loop, and the finally block lets the next call start a
					// fresh thread.
					msg.listener.onMessage(msg.payload);
					// フラグをONにして
					bDoProcess = true;
				}
			}
			// ここを通るのはIDLE状態のみ
			if (!bDoProcess) {
				for (int i = bindMessages.length - 1 ; i >= 0 ; --i) {
					PendingMessage msg = null;
					if (bindMessages[i] != null) {
						// 配列内のデータをロックをかけて取得
						synchronized (this) {
							if (bindMessages[i] != null) {
								msg = bindMessages[i];
								
								// カウントダウン
								--msg.idleCountdown;
								if (msg.idleCountdown > 0) msg = null;
							}
						}
					}
					if (msg != null) {
						// The returned value becomes the payload of the next onIdle call; the
						// first call receives null.
						msg.payload = msg.listener.onIdle(msg.payload);
						msg.idleCountdown = 20;
					}
				}
			}
		}
		} finally {
			synchronized(this) {
				if (thread == Thread.currentThread()) thread = null;
			}
		}
	}

	/**
	 * 終了
	 */
	public void quit() {
		// The loop stops at its next check; queued messages stay in their slots until a later bind
		// or send restarts the thread.
		exitLoop = true;
	}
}
