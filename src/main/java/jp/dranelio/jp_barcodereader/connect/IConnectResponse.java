package jp.dranelio.jp_barcodereader.connect;

import java.io.IOException;

import jp.dranelio.jp_barcodereader.model.exception.TaskAbortException;

/**
 * 通信レスポンスを受け取るインタフェース。<br/>
 */
public interface IConnectResponse {
    /**
     * エラー発生時。<br/>
     */
    void onError(Throwable cause);

    /**
     * レスポンス受信時。<br/>
     *
     * @throws TaskAbortException タスク中断時
     */
    void onResponse(ConnectClient connection) throws TaskAbortException;

    /**
     * レスポンスのエラー発生時。<br/>
     *
     * @throws IOException ファイル操作時の事故
     */
    void onResponseError(ConnectClient connection, Throwable error) throws IOException;

    /**
     * タスク完了時処理。<br/>
     */
    void onComplete(ConnectClient connection);

    /**
     * リトライ対応。<br/>
     *
     * @return リトライする場合 true
     */
    boolean isRetryable();

    /**
     * 後処理。<br/>
     */
    void onCleanup();
}
