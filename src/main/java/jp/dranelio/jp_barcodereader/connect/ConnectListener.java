/*
 * Callbacks for a connection's lifecycle: start, upload and download totals, error and completion.
 */
package jp.dranelio.jp_barcodereader.connect;

public interface ConnectListener {
	public abstract void onStart();

	public abstract void onUpload(long total);

	public abstract void onDownload(long total);

	public abstract void onError();

	public abstract void onComplete();
}
