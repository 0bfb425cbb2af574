/*
 * Base activity for the app's screens. It wires the shared header, footer and overlay views into
 * each screen, lazily owns per-activity helpers (connection controller, resource helper, progress
 * and download dialogs), and routes connection completion to the registered internal fragment. The
 * lifecycle ties these together. onCreate pushes the activity onto DranelioStackIntent's stack and
 * restores the saved internal fragment class. onPause blocks key input, cancels connections and
 * waits for running async tasks. onResume re-enables keys, continues a queued stack intent and
 * runs pendingRunnable once. initViews must run before any method that touches the shared views.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.MyAsyncTaskManager;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.connect.ConnectClient;
import jp.dranelio.jp_barcodereader.connect.ConnectClientController;
import jp.dranelio.jp_barcodereader.connect.IConnectResponse;
import jp.dranelio.jp_barcodereader.connect.IConnectServerMessageResponse;
import jp.dranelio.jp_barcodereader.connect.ResourceConnect;
import jp.dranelio.jp_barcodereader.fragment.BaseFragment;
import jp.dranelio.jp_barcodereader.model.basic.DranelioStackIntent;
import jp.dranelio.jp_barcodereader.model.client.ClientInfo;
import jp.dranelio.jp_barcodereader.model.device.DeviceInfo;
import jp.dranelio.jp_barcodereader.model.server.ServerInfo;
import jp.dranelio.jp_barcodereader.ui.UIViewGenerator;
import jp.dranelio.jp_barcodereader.util.DeviceInfoUtil;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.util.DialogUtils;
import jp.dranelio.jp_barcodereader.util.LocaleUtils;

/**
 * 全画面共通部分を吸収する基底アクティビティ
 */
public class BaseFragmentActivity extends GoogleAnalyticsFragmentActivity implements IConnectResponse, IConnectServerMessageResponse {
    // ----------------------------------------------
    // コンテンツ部分はここにある
    private LinearLayout contentLayout;
    // ヘッダ
    protected TextView titleText;
    /**
     * The header, footer and overlay fields stay null until initViews runs. Until then, setTitle,
     * setHomeButtonEnabled, hideBottomPanel and similar methods throw a NullPointerException.
     */
    protected ImageButton backButton;
    protected ImageButton homeButton;
    protected Button actionButton1;
    protected Button actionButton2;
    // フッタ
    protected ViewGroup bottomPanel;
    protected ImageButton bottomIcon;
    protected TextView bottomText;
    protected Button bottomButton1;
    protected Button bottomButton2;
    protected Button bottomButton3;
    // オーバーレイ
    protected ViewGroup overlayPanel;
    protected TextView overlayTitle;
    protected TextView overlayMessage;
    protected ImageButton overlayCloseButton;
    protected ImageButton overlayButton;
    // ----------------------------------------------

    /** 進捗ダイアログ */
    private ProgressDialog progressDialog;

    /** ダウンロード待機ダイアログ */
    private ProgressDialog loadingDialog;

    /** リソース連携ヘルパ */
    ResourceConnect resourceConnect;

    /**
     * onPause 時に通信キャンセルと待機を行うかどうか
     */
    private boolean resumed;

    /**
     * アクティブフラグ
     */
    protected boolean active;

    /** ダイアログ */
    protected AlertDialog alertDialog;

    /**
     * メインフラグメント<br>
     * 画面回転時に利用します。
     */
    protected BaseFragment mainFragment;

    /**
     * 保存するフラグメント ID
     */
    protected int fragmentId;

    /**
     * 内情報フラグメント
     */
    protected BaseFragment internalFragment;

    /**
     * 内情報フラグメント (クラス情報)
     */
    protected Class<?> internalFragmentClass;

    /**
     * クライアントコントローラ
     */
    protected ConnectClientController connectController;

    /**
     * onResume 時に一度だけ実行する処理
     */
    protected Runnable pendingRunnable;

    /**
     * キャンセルリスナー
     */
    private DialogInterface.OnCancelListener cancelListener = new FragmentDialogCancelListener(this);
    /**
     * 進捗ダイアログのキャンセルリスナー
     */
    private DialogInterface.OnCancelListener progressCancelListener = new ClientControllerCancelListener(this);

    /**
     * 何もしない
     */
    public static void noop() {
    }

    /**
     * コンテントの表示状態を制御する
     * @param visibility ステータス
     */
    public final void setContentVisibility(final int visibility) {
        this.contentLayout.setVisibility(visibility);
    }

    /**
     * 各種ビューの要素を初期化する
     * @param activity アクティビティ
     */
    public final void initViews(final Activity activity) {
        // ----------------------------------------------
        // コンテンツ部分はここにある
        this.contentLayout = (LinearLayout) activity.findViewById(R.id.frame_layout);
        // The shared layout is inflated into frame_layout first, because every lookup below
        // searches inside contentLayout for the header, footer and overlay.
        UIViewGenerator.inflateLayout(activity, this.contentLayout);
        // ----------------------------------------------
        // ヘッダ
        this.homeButton = (ImageButton) this.contentLayout.findViewById(R.id.header).findViewById(R.id.action_home);
        // The home button starts unclickable. setHomeButtonEnabled(true) is what turns it on, and
        // it also swaps the icon.
        this.homeButton.setClickable(false);
        this.titleText = (TextView) this.contentLayout.findViewById(R.id.header).findViewById(R.id.title_text);
        this.backButton = (ImageButton) this.contentLayout.findViewById(R.id.header).findViewById(R.id.action_back);
        // The back button, both action buttons, the footer and the overlay all start hidden
        // (GONE), so each screen shows only what it turns on.
        this.backButton.setVisibility(View.GONE);
        this.actionButton2 = (Button) this.contentLayout.findViewById(R.id.header).findViewById(R.id.action_button2);
        this.actionButton2.setVisibility(View.GONE);
        this.actionButton1 = (Button) this.contentLayout.findViewById(R.id.header).findViewById(R.id.action_button1);
        this.actionButton1.setVisibility(View.GONE);
        // ----------------------------------------------
        // フッタ
        this.bottomPanel = (ViewGroup) this.contentLayout.findViewById(R.id.footer);
        this.bottomIcon = (ImageButton) this.bottomPanel.findViewById(R.id.icon_button);
        this.bottomText = (TextView) this.bottomPanel.findViewById(R.id.text);
        this.bottomButton1 = (Button) this.bottomPanel.findViewById(R.id.button1);
        this.bottomButton2 = (Button) this.bottomPanel.findViewById(R.id.button2);
        this.bottomButton3 = (Button) this.bottomPanel.findViewById(R.id.button3);
        this.bottomPanel.setVisibility(View.GONE);
        // ----------------------------------------------
        // オーバーレイ
        this.overlayPanel = (ViewGroup) this.contentLayout.findViewById(R.id.overlay);
        this.overlayTitle = (TextView) this.overlayPanel.findViewById(R.id.overlay_title);
        this.overlayMessage = (TextView) this.overlayPanel.findViewById(R.id.overlay_message);
        this.overlayCloseButton = (ImageButton) this.overlayPanel.findViewById(R.id.overlay_cross_button);
        this.overlayButton = (ImageButton) this.overlayPanel.findViewById(R.id.overlay_button);
        this.overlayPanel.setVisibility(View.GONE);
    }

    /**
     * フラグメント開始のショートカットメソッド
     * @param f 開始したいフラグメント
     * @param title タイトル名
     * @param home ホームボタンを有効にする場合には true
     * @param data 引数
     */
    public final void openFragment(final Fragment f, final String title, final boolean home, final Bundle data) {
        // Passes a null tag, so both open methods go through the same replacement runnable.
        this.openFragmentWithTag(f, title, home, data, null);
    }

    /**
     * フラグメント開始のショートカットメソッド
     * @param f 開始したいフラグメント
     * @param title タイトル名
     * @param home ホームボタンを有効にする場合には true
     * @param data 引数
     * @param tag タグ
     */
    public final void openFragmentWithTag(final Fragment f, final String title, final boolean home, final Bundle data, final String tag) {
        // Activity.runOnUiThread runs the replacement immediately when called on the UI thread and
        // queues it otherwise. The FragmentReplaceRunnable is wrapped in an InterruptAwareRunnable
        // before it is handed over.
        runOnUiThread(new InterruptAwareRunnable(this, new FragmentReplaceRunnable(this, f, data, title, home, tag)));
    }

    /**
     * ヘッダタイトルを設定します
     * @param s 設定したいタイトル
     */
    public final void setTitle(final String s) {
        this.titleText.setText(s);
    }

    /**
     * 共通エラーリスナです。何もしません。
     * @param e 通信エラー
     */
    @Override
    public final void onError(final Throwable e) {
    }

    /**
     * 共通リスナです。<br>
     * @param client コネクトクライアント
     */
    @Override
    public final void onResponse(final ConnectClient client) {
    }

    /**
     * onError and onResponse are final and empty; this equally empty callback is the one a
     * subclass can override.
     */
    @Override
    public void onResponseError(final ConnectClient client, final Throwable e) {
    }

    /**
     * 保存されたクラスと一致するフラグメントを内情報フラグメントとして登録します。
     * @param v フラグメント
     */
    public final void restoreInternalFragment(final BaseFragment v) {
        // Matching happens only while no internal fragment is registered and onCreate restored a
        // class. The check uses class equality, so a subclass of the saved class does not match.
        if (this.internalFragment == null && this.internalFragmentClass != null) {
            // 保存しているクラスと同じか調べる
            if (v.getClass().equals(this.internalFragmentClass)) {
                // Clearing the saved class on a match means only the first fragment of that class
                // is registered.
                this.internalFragmentClass = null;
                this.internalFragment = v;
            }
        }
    }

    /**
     * サーバ情報を UI スレッドで処理します。
     * @param serverInfo サーバ情報
     */
    public final void onServerInfo(final ServerInfo serverInfo) {
        DebugLog.printDebug("a: " + this);
        // The activity is passed both as owner and as the IConnectServerMessageResponse handler.
        // The dialog work is posted to the UI thread, so this method can be called from any
        // thread.
        runOnUiThread(new ServerDialogRunnable(this, serverInfo, this));
    }

    /**
     * アクティブフラグを設定します。
     * @param b ステータス
     */
    public final void setActive(final boolean b) {
        this.active = b;
    }

    /**
     * 進捗ダイアログを取得します。
     * @param messageId メッセージ
     * @return 進捗ダイアログ
     */
    public final ProgressDialog showProgress(final int messageId) {
        // Creation and reuse happen under the activity's lock. A single dialog is kept, and if it
        // is showing it is dismissed before being handed out again; dismiss failures are only
        // printed.
        synchronized (this) {
            if (this.progressDialog == null) {
                // 新規作成
                this.progressDialog = DialogUtils.createProgressDialog(this, messageId);
                // The progress cancel listener is attached only when the dialog is first created;
                // reused dialogs keep it.
                this.progressDialog.setOnCancelListener(this.progressCancelListener);
            } else {
                // 再利用
                if (this.progressDialog.isShowing()) {
                    // 表示中
                    DebugLog.printDebug("[warn] progressbar is showing now. get new getProgress()");
                    try {
                        this.progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The key listener is cleared on every call, outside the lock, so a listener set by an
        // earlier caller does not carry over.
        this.progressDialog.setOnKeyListener(null);
        return this.progressDialog;
    }

    /**
     * 通信完了通知です。
     * @param iConnectClient コネクトクライアント
     */
    @Override
    public final void onComplete(final ConnectClient iConnectClient) {
        // With no internal fragment registered, completion is reported as a connection error,
        // except on TOSActivity, which reports nothing. Otherwise the internal fragment handles
        // the completion.
        if (this.internalFragment == null) {
            if (!(this instanceof TOSActivity)) {
                this.showConnectionError();
            }
        } else {
            this.internalFragment.onComplete(iConnectClient);
        }
    }

    /**
     * メインフラグメントを登録します
     * @param t メインフラグメント
     */
    public final void setMainFragment(final BaseFragment t) {
        // Only the first registration is kept; later calls do nothing while mainFragment is set.
        if (this.mainFragment == null) {
            this.mainFragment = t;
        }
    }

    /**
     * ホームボタンの有効無効を設定します。
     * @param b ステータス
     */
    public final void setHomeButtonEnabled(final boolean b) {
        this.homeButton.setClickable(b);
        // The enabled state also chooses the icon: ic_action_home_alt when clickable,
        // ic_action_home_alt_empty when not.
        if (b) {
            this.homeButton.setImageResource(R.drawable.ic_action_home_alt);
        } else {
            this.homeButton.setImageResource(R.drawable.ic_action_home_alt_empty);
        }
    }

    /**
     * バックボタンの表示状態を設定します。
     * @param visibility ステータス
     */
    public final void setBackButtonVisibility(final int visibility) {
        this.backButton.setVisibility(visibility);
    }

    /**
     * 内情報フラグメントを設定します。
     * @param v フラグメント
     */
    public final void setInternalFragment(final BaseFragment v) {
        this.internalFragment = v;
    }

    /**
     * リソース連携ヘルパを生成します。
     * @return リソース連携ヘルパ
     */
    public final ResourceConnect getResourceConnect() {
        // Created lazily under the activity's lock. The null check is repeated inside the lock, so
        // two threads arriving together create only one ResourceConnect.
        if (this.resourceConnect == null) {
            synchronized (this) {
                if (this.resourceConnect == null) {
                    this.resourceConnect = new ResourceConnect(this);
                }
            }
        }
        return this.resourceConnect;
    }

    /**
     * アクションボタンの表示状態を設定します。
     * @param visibility ステータス
     */
    public final void setActionButtonVisibility(final int visibility) {
        // Only actionButton1 changes; actionButton2 is not touched here.
        this.actionButton1.setVisibility(visibility);
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // While keys are disabled (from onPause until onResume or onCreate), every key event is
        // consumed and reported as handled, so none reaches the views or the activity's own key
        // handling.
        if (this.keyEventDisabled) {
            DebugLog.printDebug("keyEvent を破棄しました。");
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * 標準通信待機エラーリスナを取得します。
     * @return 標準通信待機エラーリスナ
     */
    public final DialogInterface.OnCancelListener getCancelListener() {
        // The same FragmentDialogCancelListener instance is returned on every call.
        return this.cancelListener;
    }

    /**
     * ダウンロード待機ダイアログを獲得します。
     * @return ダイアログ ※呼び出し毎に属性は付加される
     */
    public final ProgressDialog getLoadingDialog() {
        synchronized (this) {
            if (this.loadingDialog == null) {
                // Created once with the downloading message; later calls reuse that dialog and
                // dismiss it first if it is showing.
                this.loadingDialog = DialogUtils.createProgressDialog(this, R.string.detail_progress_downloading);
            } else {
                if (this.loadingDialog.isShowing()) {
                    try {
                        this.loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        final ProgressDialog dialog = this.loadingDialog;
        // Each call resets the dialog to a horizontal bar running from 0 to 100 and clears its key
        // listener, so no progress or listener is left over from an earlier download.
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setProgress(0);
        dialog.setIndeterminate(false);
        dialog.setOnKeyListener(null);
        return dialog;
    }

    /**
     * アクティブフラグを取得します。
     * @return アクティブフラグ
     */
    public final boolean isActive() {
        return this.active;
    }

    /**
     * コンテンツビューを取得します。
     * @return コンテンツビュー
     */
    public final ViewGroup getContentLayout() {
        return this.contentLayout;
    }

    /********************************************************/

    /**
     * 保持しているリジューム状態をクリアします。
     */
    public final void clearResumed() {
        // After this, disconnectAndJoin does nothing, so onPause stops cancelling connections and
        // waiting for tasks. Only onCreate sets the flag back to true.
        this.resumed = false;
    }

    /**
     * コネクトキャンセルを行い、実行中の非同期タスクがあれば終了するまで待機します。
     */
    public final void disconnectAndJoin() {
        // Runs only when resumed is true and a connection controller already exists. An activity
        // that never created a controller skips all of this.
        if (this.resumed && this.connectController != null) {
            try {
                // The result of finishAll only decides whether a line is logged. Exceptions from
                // it are swallowed so the task wait below still runs.
                if (this.connectController.finishAll()) {
                    DebugLog.printDebug("connectAutoCancel.");
                }
            } catch (final Exception e) {
            }
            try {
                // The wait happens on the calling thread, which is the UI thread when this is
                // called from onPause, and it is skipped when no task is running. The logged time
                // is the difference of the two clock readings; for example, readings of 1000 and
                // 1350 log 350ms.
                if (MyAsyncTaskManager.getInstance().countRunning() > 0) {
                    DebugLog.printDebug("join.");
                    final long l = System.currentTimeMillis();
                    MyAsyncTaskManager.getInstance().waitForAll();
                    DebugLog.printDebug("join end. used time: " + (System.currentTimeMillis() - l) + "ms");
                }
            } catch (final Exception e) {
            }
        }
    }

    /**
     * フッタを隠します
     */
    public final void hideBottomPanel() {
        this.bottomPanel.setVisibility(View.GONE);
        // The touch listener is removed along with hiding, so the hidden footer keeps no handler.
        this.bottomPanel.setOnTouchListener(null);
    }

    /**
     * フッタのビューを取得します。
     * @return フッタのビュー
     */
    public final ViewGroup getBottomPanel() {
        return this.bottomPanel;
    }

    /**
     * ホームボタンの状態をリセットします。
     */
    public final void resetHomeButton() {
        // Only the icon is reset; whether the button is clickable stays as it was.
        this.homeButton.setImageResource(R.drawable.ic_action_home_alt);
    }

    /**
     * タイトルのテキストビューを獲得します。
     * @return タイトルのテキストビュー
     */
    public final TextView getTitleText() {
        return this.titleText;
    }

    /**
     * ホームボタンを取得します。
     * @return ホームボタン
     */
    public final ImageButton getHomeButton() {
        return this.homeButton;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preview size setup runs only while the application reports that it has not started.
        if (!MyApplication.isStarted()) {
            MyApplication.getInstance().initPreviewSize();
        }
        this.keyEventDisabled = false;
        // Each created activity is pushed onto DranelioStackIntent's stack and removed from it in
        // onDestroy.
        DranelioStackIntent.pushActivity(this);
        // On KitKat and later, a changed system locale only updates the stored device locale.
        // Before KitKat the same check is made in onResume and restarts the app from BootActivity.
        // Any failure here is ignored.
        if (DeviceInfoUtil.getSdkVersion() >= Build.VERSION_CODES.KITKAT) {
            // ロケールの上書き
            try {
                final DeviceInfo device = ClientInfo.getInstance().getDeviceInfo();
                if (device != null && !device.locale.equals(LocaleUtils.getLocaleTag())) {
                    device.locale = LocaleUtils.getLocaleTag();
                }
            } catch (final Throwable e) {
            }
        }
        // 保存された内情報フラグメントのクラスを復元します
        try {
            // With no saved state, savedInstanceState is null and this lookup throws. The catch
            // leaves internalFragmentClass null, so restoreInternalFragment never matches.
            this.internalFragmentClass = (Class<?>) savedInstanceState.getSerializable("internalCurrentFragment");
        } catch (final Exception e) {
        }
        // resumed is set only here, so onPause keeps cancelling connections for the whole life of
        // the activity unless clearResumed is called.
        this.resumed = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DranelioStackIntent.remove(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keys are disabled before disconnectAndJoin, so key events that arrive while it waits are
        // consumed by dispatchKeyEvent.
        this.keyEventDisabled = true;
        this.disconnectAndJoin();
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // currentFlagmentId
        try {
            this.getFragmentManager();
            savedInstanceState.getInt(this.getClass().getSimpleName() + "currentFlagmentId");
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the locale changed on a pre-KitKat device, the activity finishes and BootActivity
        // starts with CLEAR_TOP. The return skips the rest of onResume, so keys stay disabled and
        // pendingRunnable does not run.
        if (DeviceInfoUtil.getSdkVersion() < Build.VERSION_CODES.KITKAT) {
            // ロケールの上書き
            try {
                final DeviceInfo device = ClientInfo.getInstance().getDeviceInfo();
                if (device != null && !device.locale.equals(LocaleUtils.getLocaleTag())) {
                    device.locale = LocaleUtils.getLocaleTag();
                    // boot からやり直し
                    this.finish();
                    final Intent intent = new Intent(this, BootActivity.class);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.startActivity(intent);
                    return;
                }
            } catch (final Throwable e) {
            }
        }

        this.keyEventDisabled = false;

        // 続きを実行する IntentStack だった場合、実行する
        final DranelioStackIntent nextStackIntent = DranelioStackIntent.parseIntent(this);
        // When the stack intent parsed from this activity reports another step, post() carries it
        // on.
        if (nextStackIntent.hasNext()) {
            nextStackIntent.post();
        }

        // ※復帰時に呼び出されます
        if (this.pendingRunnable != null) {
            // pendingRunnable runs on this resume and is then cleared, so it must be set again for
            // another run.
            this.pendingRunnable.run();
            this.pendingRunnable = null;
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // currentFlagmentId
            if (this.fragmentId != 0) {
                outState.putInt(this.getClass().getSimpleName() + "currentFlagmentId", this.fragmentId);
            }
            try {
                // Both class entries share one try. If mainFragment is null, the first put throws
                // and the internal fragment class is not saved either. onCreate reads back only
                // internalCurrentFragment.
                outState.putSerializable("currentFragment", this.mainFragment.getClass());
                if (this.internalFragment != null) {
                    outState.putSerializable("internalCurrentFragment", this.internalFragment.getClass());
                }
            } catch (final Exception e) {
            }
        }
    }

    /**
     * 戻るボタンを取得します。
     * @return 戻るボタン
     */
    public final ImageButton getBackButton() {
        return this.backButton;
    }

    /**
     * アクションボタンを取得します。
     * @return アクションボタン
     */
    public final Button getActionButton() {
        return this.actionButton1;
    }

    /**
     * 内情報フラグメントを取得します。
     * @return 内情報フラグメント
     */
    public final BaseFragment getInternalFragment() {
        return this.internalFragment;
    }

    /**
     * コネクトクライアントコントローラを取得します。
     * @return コネクトクライアントコントローラ
     */
    public final ConnectClientController getConnectController() {
        // Created on first use with the same double-checked locking as getResourceConnect.
        // peekConnectController below never creates one.
        if (this.connectController == null) {
            synchronized (this) {
                //ダブルチェックロッキング
                if (this.connectController == null) {
                    this.connectController = new ConnectClientController();
                }
            }
        }
        return this.connectController;
    }

    /**
     * コネクトクライアントコントローラを取得します。<br>
     * 存在しない場合は生成されません。
     * @return コネクトクライアントコントローラ
     */
    public final ConnectClientController peekConnectController() {
        return this.connectController;
    }

    /********************************************************/
    /**
     * 通信エラーを UI スレッドで表示します。
     */
    public void showConnectionError() {
        // The error toast is posted to the UI thread, so this can be called from any thread.
        runOnUiThread(new ErrorToastRunnable(this));
    }

    /**
     * 接続可能判定(デフォルトは常に不可能)
     * @return true なら 接続可能 false なら 不可能
     */
    public boolean isConnectable() {
        // The default is false; a subclass overrides this to report that it can connect.
        return false;
    }

    /**
     * サーバ情報をクリアに戻します。
     */
    public void clearServerInfo() {
        ServerInfo.getInstanceNoWait().clear();
    }

    @Override
    public final boolean isRetryable() {
        // Retryable exactly while key events are disabled, that is, between onPause and the next
        // onResume or onCreate.
        return this.keyEventDisabled;
    }

    @Override
    public final void onCleanup() {
    }

    /** キー入力を破棄するかどうか */
    private boolean keyEventDisabled;
}
