/*
 * Implements every ResourceConnectObserver callback as a no-op, so a ResourceConnect can be given
 * an observer that ignores progress, success, received data and failure instead of null.
 */
package jp.dranelio.jp_barcodereader.connect;

final class EmptyResourceObserver implements ResourceConnectObserver {
	final ResourceConnect resourceConnect;
	EmptyResourceObserver(ResourceConnect resourceConnect) {
		this.resourceConnect = resourceConnect;
	}
	@Override
	public final void onProgressUpdate(int sequence, int progress) {
	}
	@Override
	public final void onConnectSuccess(final ResourceConnect connect) {
	}
	@Override
	public final void onDataReceived(final byte[] rawData, int statusCode) {
	}
	@Override
	public final void onConnectFailure(ResourceConnect connect) {
	}
}
