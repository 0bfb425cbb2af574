/*
 * Callbacks reporting completion, success with a message, or an error message.
 */
package jp.dranelio.jp_barcodereader;

public interface GCMReceiver {

    public void onComplete();

    public void onSuccess(String resultMessage);

    public void onError(String errorMessage);
}
