/*
 * Work for a download dialog fragment: when run, it calls onDownloadStart on the fragment's
 * download listener, and does nothing if none is set.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

final class DownloadCancelRunnable implements Runnable
														{
														final DownloadDialogFragment owner;
														DownloadCancelRunnable(DownloadDialogFragment owner) {
														this.owner = owner;
														}
														@Override
	public final void run() {
		if (owner.downloadListener != null) {
			owner.downloadListener.onDownloadStart();
		}
	}
}
