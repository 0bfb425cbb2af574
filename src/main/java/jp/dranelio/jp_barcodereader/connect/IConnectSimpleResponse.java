/*
 * Base for response handlers that act only in onResponseError and, optionally, onComplete.
 * onError, onResponse and onCleanup are final no-ops, so a subclass never receives the normal
 * response, and retry is always refused.
 */
package jp.dranelio.jp_barcodereader.connect;

/**
 * {@link IConnectResponse} のシンプル版抽象実装クラス。<br/>
 * エラーレスポンスと {@link #onComplete(ConnectClient)} を処理する。<br/>
 * リトライは行わない。<br/>
 */
public abstract class IConnectSimpleResponse implements IConnectResponse {

    @Override
    public final void onError(Throwable cause) {
    }

    @Override
    public final void onResponse(ConnectClient connection) {
    }

    @Override
    public void onComplete(ConnectClient client) {

    }

    @Override
    public final boolean isRetryable() {
        return false;
    }

    @Override
    public final void onCleanup() {
    }
}
