/*
 * Base for response handlers that implement only onResponse and onResponseError: the error,
 * completion and cleanup callbacks are final no-ops, and retry is always refused.
 */
package jp.dranelio.jp_barcodereader.connect;

/**
 * {@link IConnectResponse} の抽象実装クラス。<br/>
 * リトライは行わない。<br/>
 */
public abstract class IConnectAsyncResponse implements IConnectResponse {

    @Override
    public final void onError(Throwable cause) {

    }

    /**
     * @return リトライしないため常に false
     */
    @Override
    public final boolean isRetryable() {
        return false;
    }

    @Override
    public final void onComplete(ConnectClient client) {
    }

    @Override
    public final void onCleanup() {
    }
}
