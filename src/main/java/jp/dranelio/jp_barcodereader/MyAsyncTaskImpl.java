/*
 * Runs one network exchange at a time on its own thread and delivers the outcome to an
 * IConnectResponse. execute starts a worker, or waits for the running one and retries once. run
 * decodes the server envelope and copies server errors into the shared ServerInfo. It then reports
 * success or failure to the target or to its internal fragment, and repeats for keep-alive
 * retries. An ActivityClass registry, filled when the enum loads, decides where callbacks go;
 * active and cancelled are cleared when run ends, which is what waitForThread polls for.
 */
package jp.dranelio.jp_barcodereader;

import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.connect.ConnectClient;
import jp.dranelio.jp_barcodereader.connect.ConnectRetry;
import jp.dranelio.jp_barcodereader.connect.IConnectResponse;
import jp.dranelio.jp_barcodereader.fragment.BaseFragment;
import jp.dranelio.jp_barcodereader.fragment.ConnectFragmentV4;
import jp.dranelio.jp_barcodereader.model.exception.ServerForceMessageException;
import jp.dranelio.jp_barcodereader.model.exception.ThreadRunnableException;
import jp.dranelio.jp_barcodereader.model.exception.UserCancelException;
import jp.dranelio.jp_barcodereader.model.json.response.BaseResponse;
import jp.dranelio.jp_barcodereader.model.server.ServerInfo;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;
import jp.dranelio.jp_barcodereader.util.DebugLog;

import net.arnx.jsonic.JSON;

/**
 * AsyncTaskを擬似的に代替するクラス
 * 
 */
public class MyAsyncTaskImpl implements Runnable {

    /**
     * The current or last thread running this task; startThread clears it once finished, and
     * waitForThread clears it once inactive.
     */
    private Thread worker;

    private ConnectClient client;

    /**
     * Captured by startThread from a BaseFragmentActivity target; run reads the internal fragment
     * afresh.
     */
    private BaseFragment fragment;

    private IConnectResponse connectResponse;

    /**
     * Set by cancel and reset at the end of run; while it is set, run executes the client itself
     * if the client is idle.
     */
    private boolean cancelled;

    /**
     * True from just before the worker starts until run ends; waitForThread loops on it.
     */
    private boolean active;

    static {
        // 列挙型の初期化(クラス登録)を行う
        ActivityClass activityClass = ActivityClass.ELSE;
    }

    /**
     * The constructor of each constant registers it with ActivityClassRegistry, so entries follow
     * declaration order: CONNECT_FRAGMENT_V4, then ELSE.
     */
    private enum ActivityClass {
        CONNECT_FRAGMENT_V4(ConnectFragmentV4.class.getName()), ELSE("");

        private String className;

        private ActivityClass(String className) {
            this.className = className;

            // クラス登録をする
            ActivityClassRegistry.getInstance().register(this);
        }

        /**
         * Exact string comparison; ELSE holds an empty name, which no class name equals.
         */
        public final boolean match(String className) {
            if ( this.className.equals(className) ) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Lazily created singleton holding the registered ActivityClass constants.
     */
    private static final class ActivityClassRegistry {
        private static ActivityClassRegistry instance;

        private ArrayList<ActivityClass> entries;

        private ActivityClassRegistry() {
            this.entries = new ArrayList<ActivityClass>();
        }

        public synchronized static ActivityClassRegistry getInstance() {
            if ( instance == null ) {
                instance = new ActivityClassRegistry();
            }
            return instance;
        }

        /**
         * Returns the first entry whose name matches, else ELSE, so the result is never null.
         * Example: a ConnectFragmentV4 fragment yields CONNECT_FRAGMENT_V4, and any other fragment
         * yields ELSE.
         */
        final ActivityClass findActivityClass(String className) {
            ActivityClass activityClass;
            for (ActivityClass entry : this.entries) {
                activityClass = entry;
                if ( activityClass.match(className) ) {
                    return activityClass;
                }
            }
            return ActivityClass.ELSE;
        }

        public final void register(ActivityClass activityClass) {
            this.entries.add(activityClass);
        }
    }

    public final void setTarget(IConnectResponse connectResponse, ConnectClient client) {
        this.connectResponse = connectResponse;
        this.client = client;
    }

    /**
     * Always true; calling it only forces this class to load and its static block to register the
     * enum.
     */
    public static boolean isElseClass() {
        return ActivityClass.ELSE == ActivityClass.ELSE;
    }

    /**
     * If a worker is still alive, waits for it under the lock of this instance and tries once
     * more; a second failure is only logged and the request is dropped.
     */
    public final void execute(IConnectResponse connectResponse, ConnectClient client) {
        try {
            startThread(connectResponse, client);
        } catch (ThreadRunnableException tre) {
            try {
                synchronized (this) {
                    this.waitForThread();
                    startThread(connectResponse, client);
                }
            } catch (Exception ex) {
                DebugLog.printDebug("!!!!!!!!!!!!!!!!!!");
                DebugLog.printDebug("=>failed ThreadRunnableException");
                DebugLog.printDebug("!!!!!!!!!!!!!!!!!!");
            }
        }
    }

    /**
     * Throws while the previous worker is alive; a finished one is joined and cleared so the
     * instance can run again. Synchronized, so two callers handed the same idle task by
     * MyAsyncTaskManager.obtainTask start it one after the other.
     */
    private synchronized void startThread(IConnectResponse connectResponse, ConnectClient connectClient) throws ThreadRunnableException {

        DebugLog.printDebug("AsyncTask: execute");

        if ( this.worker != null ) {
            // スレッド稼働中
            if ( this.worker.isAlive() ) {
                DebugLog.printDebug("AsyncTask is running");
                throw new ThreadRunnableException("thread is running...");
            }
            // スレッドが死んでいればjoinして再起動準備に入る。
            try {
                this.worker.join(0);
            } catch (InterruptedException ie) {
                // DO_NOTHING / IGNORE
            }
            // workerをリセットしthisの再実行を可能状態にする。
            this.worker = null;
        }

        // getInternalFragmentがIConnectResponseには無いのでキャストが必要
        this.connectResponse = connectResponse;
        this.client = connectClient;
        this.fragment = null;
        // Reading the internal fragment may throw; the fragment field then stays null.
        try {
            if ( connectResponse instanceof BaseFragmentActivity ) {
                this.fragment = ((BaseFragmentActivity)connectResponse).getInternalFragment();
            }
        } catch (Throwable e) {
        }

        // Set before start so that waitForThread never sees a running worker as inactive; reset if
        // the thread cannot be started.
        this.active = true;

        try {
            this.worker = new Thread(this, "asyncTask");
            this.worker.start();
        } catch (Throwable e) {
            this.active = false;
        }
    }

    public final void activate() {
        active = true;
    }

    /**
     * Polls every 100 ms while active and stops early once the response reports it is retryable.
     * The worker is detached afterwards only once it has finished running.
     */
    public final void waitForThread() {
        try {
            if ( this.worker != null ) {
                IConnectResponse connectResponse;
                connectResponse = this.connectResponse;
                // run clears active at its end, which ends this loop.
                while (this.active) {
                    if ( connectResponse.isRetryable() == true ) {
                        break;
                    }
                    this.worker.join(100);
                }
                // workerを切り離す
                if ( !this.active ) {
                    this.worker = null;
                }
            }
        } catch (Exception e) {
            DebugLog.logError(e);
        }
    }

    /**
     * Only raises a flag read by run; it does not interrupt the worker.
     */
    public final void cancel() {
        cancelled = true;
    }

    public final boolean isActive() {
        return this.active;
    }

    @Override
    public void run() {
        boolean loop = false;
        // The client is executed on this thread only when cancel was called and the client is not
        // already executing; otherwise run works from the state the client already holds.
        if ( this.cancelled && !this.client.isExecuting() ) {
            this.client.execute();
        }

        IConnectResponse target = this.connectResponse;
        ConnectClient client = this.client;
        // Each pass delivers the current client result; the loop repeats only for keep-alive
        // retries decided at the bottom.
        onPostExcecute: do {
            ActivityClass activityClass;
            // activityClass is null unless the target is a BaseFragmentActivity with an internal
            // fragment; when it is non-null, onResponseError and onError go to that fragment
            // instead of the target.
            if ( !(target instanceof BaseFragmentActivity) ) {
                activityClass = null;
            } else {
                BaseFragment fragment = ((BaseFragmentActivity)target).getInternalFragment();
                if ( fragment == null ) {
                    activityClass = null;
                } else {
                    String className;
                    className = fragment.getClass().getName();
                    activityClass = ActivityClassRegistry.getInstance().findActivityClass(className);
                }
            }
            boolean failed = false;
            BaseFragment fragment = null;
            BaseFragmentActivity activity = null;

            ServerInfo serverInfo = ServerInfo.getInstance();
            // Held on the shared ServerInfo, so one task's copy and onServerInfo are not
            // interleaved with another's.
            synchronized (serverInfo) {
                // A target that is neither an activity nor a fragment skips the server envelope
                // check and the ServerInfo delivery.
                if ( target instanceof BaseFragmentActivity ) {
                    fragment = null;
                    activity = (BaseFragmentActivity)target;
                } else if ( target instanceof BaseFragment ) {
                    fragment = (BaseFragment)target;
                    activity = null;
                } else {
                    fragment = null;
                    activity = null;
                }

                // ServerInfoが着ていたら先に解析して表示する
                if ( (activity != null) || (fragment != null) ) {
                    // 接続が失敗した時は何もしない
                    if ( !client.hasError() && client.getStatusCode() == 200 ) {
                        BaseResponse response;
                        try {
                            // Any decode failure is printed and skips both the server check and
                            // the revision update.
                            response = JSON.decode(client.getResponseText(), BaseResponse.class);
                            if ( (response.server != null) ) {
                                DebugLog.printDebug("server result=" + response.server.status);
                                // サーバーでエラーが発生してた時
                                if ( !response.server.isSuccess() ) {
                                    // A non-success server block is copied into the shared
                                    // ServerInfo and turned into a client error, so the error
                                    // branch below treats the response as failed even with status
                                    // 200.
                                    serverInfo.copy(response.server);

                                    DebugLog.printDebug("serverMessage: " + response.server.getMessage());
                                    failed = true;
                                    client.setError(new ServerForceMessageException(response.server.getMessage()));
                                    if ( activity != null ) {
                                        BaseFragmentActivity.noop();
                                    }
                                    if ( fragment != null ) {
                                        fragment.onReady();
                                    }
                                }
                            }
                            // clientは大人しく設定
                            SettingsV4.getInstance().setRevision(response.client);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // エラーが発生した場合と正常に終了した場合
                Throwable error = null;
                try {
                    // エラーの場合
                    if ( client.hasError() || client.getStatusCode() != 200 ) {
                        // キャンセル?の場合
                        if ( client.isCancelled() ) {
                            // A cancelled client yields UserCancelException rather than its stored
                            // error.
                            error = new UserCancelException();
                        } else {
                            // A status of -1 is logged as a connection error; any other failing
                            // status means a reply arrived, and the target gets onCleanup first.
                            if ( client.getStatusCode() != -1 ) {
                                target.onCleanup();
                            } else {
                                DebugLog.printDebug("AsyncTask: connect error");
                            }
                            error = client.getError();
                            // エラーが無い場合は一応汎用例外を生成しておく。
                            if ( error == null ) {
                                // Guarantees a non-null error on every failure path.
                                error = new Exception("response code invalid value.");
                            }
                        }
                    } else {
                        // 正常終了した場合
                        target.onResponse(client);
                        // フラグメントにも通知
                        if ( target != null ) {
                            // On success the target and then its internal fragment receive
                            // onResponse; a throw from the fragment is only logged, while a throw
                            // from the target becomes the error.
                            try {
                                if ( target instanceof BaseFragmentActivity && ((BaseFragmentActivity)target).getInternalFragment() != null ) {
                                    ((BaseFragmentActivity)target).getInternalFragment().onResponse(client);
                                }
                            } catch (Throwable throwable) {
                                DebugLog.logError(throwable.toString());
                            }
                        }
                        error = null;
                    }
                } catch (Throwable e) {
                    error = e;
                }

                try {
                    // Always called, with error null after a clean success; exceptions from the
                    // callback are swallowed.
                    if ( activityClass == null ) {
                        target.onResponseError(client, error);
                    } else {
                        ((BaseFragmentActivity)target).getInternalFragment().onResponseError(client, error);
                    }
                } catch (Throwable e) {
                    // do nothing
                }

                // エラーリストナーを通知
                if ( client.isReady() ) {
                    try {
                        // Only when the client reports ready; error may be null here too.
                        if ( activityClass == null ) {
                            target.onError(error);
                        } else {
                            ((BaseFragmentActivity)target).getInternalFragment().onError(error);
                        }
                    } catch (Throwable e) {
                        // 例外が発生しても何もしない
                    }
                }

                // サーバーメッセージを通知して終了する
                if ( failed && ((activity != null) || (fragment != null)) ) {
                    // After a server failure the shared ServerInfo is handed to the activity or
                    // fragment, and clearServerInfo is called if that throws. The break then skips
                    // any retry.
                    if ( activity != null ) {
                        try {
                            activity.onServerInfo(serverInfo);
                        } catch (Throwable e) {
                            activity.clearServerInfo();
                        }
                    }
                    if ( fragment != null ) {
                        try {
                            fragment.runWithServerInfo(serverInfo);
                        } catch (Throwable e) {
                            BaseFragment.clearServerInfo();
                        }
                    }
                    break onPostExcecute;
                }
            }
            // Keep-alive retry, where missing retry settings end the loop. Each pass decrements
            // retryCount; at zero or below, keep-alive is turned off and the thread sleeps
            // retry.delay milliseconds before one final pass. Example: a retryCount of 2 runs the
            // body three times, sleeping once before the third.
            if ( client.isKeepAlive() ) {
                ConnectRetry retry = client.getParam().getRetry();
                if ( retry == null ) {
                    break onPostExcecute;
                }
                --retry.retryCount;
                if ( retry.retryCount <= 0 ) {
                    client.setKeepAlive(false);
                    try {
                        Thread.sleep(retry.delay);
                    } catch (Exception e) {

                    }
                }
                // A 404 ends the loop without retrying.
                if ( client.getStatusCode() == 404 ) {
                    break onPostExcecute;
                }
                DebugLog.printDebug("==>リトライを行います = " + retry.retryCount);
                loop = true;
            } else {
                loop = false;
            }
        } while (loop);
        // Reached after every exit from the loop; this makes the instance reusable and releases
        // any waitForThread loop.
        this.cancelled = false;
        this.active = false;
    }
}
