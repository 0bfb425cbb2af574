/*
 * Delivers a progress update to a ResourceConnect's observer, on whichever thread runs it. It
 * holds a sequence, a progress and a total captured when the task was posted.
 */
package jp.dranelio.jp_barcodereader.connect;

final class ResourceProgressTask implements Runnable {
	final ResourceConnect resourceConnect;

	private final int sequence;

	private final int progress;

	private final int total;

	ResourceProgressTask(ResourceConnect resourceConnect, int sequence,
			int progress, int total) {
		this.resourceConnect = resourceConnect;
		this.sequence = sequence;
		this.progress = progress;
		this.total = total;
	}

	@Override
	public final void run() {
		// The observer receives progress and total as its two arguments; sequence is not passed
		// on.
		resourceConnect.observer.onProgressUpdate(progress, total);
	}

}
