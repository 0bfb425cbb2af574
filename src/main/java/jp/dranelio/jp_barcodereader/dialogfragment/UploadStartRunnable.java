/*
 * Posted by UploadDialogFragment.onCreateDialog; when run it calls onStart with the fragment, if a
 * listener is set.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

final class UploadStartRunnable implements Runnable
														{
														final UploadDialogFragment owner;
														UploadStartRunnable(UploadDialogFragment owner) {
														this.owner = owner;
														}
														@Override
	public final void run() {
		if (owner.listener != null) {
			owner.listener.onStart(owner);
		}
	}
}
