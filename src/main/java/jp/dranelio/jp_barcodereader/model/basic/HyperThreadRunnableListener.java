/*
 * Adapts a Runnable to HyperThreadListener: each message runs the runnable once, whatever the
 * message holds, and every idle callback returns null.
 */
package jp.dranelio.jp_barcodereader.model.basic;

final class HyperThreadRunnableListener implements HyperThreadListener {
	
	final HyperThread hyperThread;
	
	private final Runnable runnable;
	
	HyperThreadRunnableListener(HyperThread hyperThread, Runnable runnable) {
		this.hyperThread = hyperThread;
		this.runnable = runnable;
	}

	@Override
	public final Object onIdle(Object prevResult) {
		return null;
	}

	@Override
	public final void onMessage(Object message) {
		this.runnable.run();
	}

}
