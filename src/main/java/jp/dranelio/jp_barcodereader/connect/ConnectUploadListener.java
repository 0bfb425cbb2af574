/*
 * Adapter whose completion and error callbacks are final no-ops, leaving subclasses only the
 * remaining ConnectListener methods.
 */
package jp.dranelio.jp_barcodereader.connect;

/**
 * {@link ConnectListener} のアダプタクラス。<br/>
 * アップロードの進捗のみ受け取る場合に使用する。<br/>
 */
public abstract class ConnectUploadListener implements ConnectListener {
    @Override
    public final void onComplete() {
    }

    @Override
    public final void onError() {
    }
}
