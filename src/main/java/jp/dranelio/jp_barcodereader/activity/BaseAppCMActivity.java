/*
 * Attaches an AppCmClient to the activity lifecycle. onCreate builds the client with the
 * subclass's getAppCmId and registers close, out-of-stock, cancel and error listeners. Each later
 * lifecycle callback forwards to the client after the superclass has run. clearClient drops the
 * client, and from then on every forward is skipped by its null check.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.os.Bundle;
import android.os.Handler;

import com.norbelor.appcm.AppCmClient;

import jp.dranelio.jp_barcodereader.util.DebugLog;

/**
 * AppCM 共通部分
 */
public abstract class BaseAppCMActivity extends BaseFragmentActivity {
    /**
     * AppCM用 Client
     */
    protected AppCmClient cmClient;

    /**
     * ハンドラ
     */
    private Handler handler = new Handler();

    /**
     * App ID を取得する
     * @return App ID
     */
    public abstract String getAppCmId();

    /**
     * サブクラスで必要に応じて実装します。
     */
    public void onPopupClosed() {

    }

    /**
     * cmClient 後始末
     */
    public final void clearClient() {
        this.cmClient = null;
    }

    /**
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getAppCmId is called here, inside super.onCreate. A subclass therefore has to return its
        // id before any of its own onCreate code that runs after the super call.
        this.cmClient = new AppCmClient(this, savedInstanceState, getAppCmId());
        cmClient.setOnPopupCloseListener(new AppCMCloseListener(this));
        cmClient.setOnOutOfStockListener(new OutOfStockHandler(this));
        cmClient.setOnPopupCancelListener(new AppCmCancelListener(this));
        cmClient.setOnErrorListener(new AppCmErrorListener(this));
        // Both client features are switched off as soon as the client exists, before any lifecycle
        // call is forwarded to it.
        cmClient.disableStartAd();
        cmClient.disableAdClick2Close();
        DebugLog.printDebug("AppCM::onCreate");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.cmClient != null) {
            cmClient.onPause();
        }
        DebugLog.printDebug("AppCM::onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.cmClient != null) {
            this.cmClient.onRestart();
        }
        DebugLog.printDebug("AppCM::onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.cmClient != null) {
            // When the client has not started, ShowFinishAdRunnable is posted to the handler
            // instead of being run directly. It therefore runs after this onResume returns, which
            // is also after cmClient.onResume below.
            if (!this.cmClient.isStarted()) {
                DebugLog.printDebug("AppCM 広告を開始します");
                this.handler.post(new ShowFinishAdRunnable(this));
            }
            this.cmClient.onResume();
        }
        DebugLog.printDebug("AppCM::onResume");
    }

    /**
     * @param outState outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.cmClient != null) {
            this.cmClient.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.cmClient != null) {
            this.cmClient.onStop();
        }
        DebugLog.printDebug("AppCM::onStop");
    }
}
