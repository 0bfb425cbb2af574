/*
 * Callbacks for a ResourceConnect transfer: success, failure, received bytes with the count that
 * is valid, and progress as current out of total.
 */
package jp.dranelio.jp_barcodereader.connect;

public interface ResourceConnectObserver {
    void onConnectSuccess(ResourceConnect resourceConnect);

    void onConnectFailure(ResourceConnect resourceConnect);

    void onDataReceived(byte[] data, int length);

    void onProgressUpdate(int current, int total);
}
