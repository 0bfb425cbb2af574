/*
 * Makes the start and progress callbacks final no-ops, so subclasses supply only onError and
 * onComplete.
 */
package jp.dranelio.jp_barcodereader.connect;

public abstract class ConnectSimpleListener implements ConnectListener {
	
	@Override
	public final void onStart() {}

	@Override
	public final void onUpload(long total) {}

	@Override
	public final void onDownload(long total) {}
}
