/*
 * Adapts a Runnable to a dialog cancel listener. When the dialog is cancelled it runs the runnable
 * given at construction, and it does nothing if that runnable was null.
 */
package jp.dranelio.jp_barcodereader;

import android.content.DialogInterface;

/**
 * キャンセル時に指定された処理を実行するリスナです。
 */
final class CancelRunnableListener implements DialogInterface.OnCancelListener {
    /**
     * キャンセル処理
     */
    private final Runnable callback;

    /**
     * コンストラクタです。
     * @param r キャンセル処理
     */
    CancelRunnableListener(final Runnable r) {
        this.callback = r;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        if (this.callback != null) {
            this.callback.run();
        }
    }
};
