/*
 * Callback that ConnectClient.execute invokes on each registered observer when a request ends.
 */
package jp.dranelio.jp_barcodereader.connect;

/**
 * クライアント処理が終了した場合のコールバック
 */
public interface ConnectClientObserver {
    public void onClientFinished(ConnectClient client);
}
