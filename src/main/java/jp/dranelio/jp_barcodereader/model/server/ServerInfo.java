/*
 * Shared, lazily created holder for the fields of a server reply: system time, status, message, a
 * history flag and version names. It also carries a flag recording whether the message is
 * currently being shown. isSuccess is true only when status is exactly "OK", and hasMessage is
 * true only for a non-empty message.
 */
package jp.dranelio.jp_barcodereader.model.server;

/**
 * サーバ情報を格納するモデルクラス
 */
public class ServerInfo {
    /**
     * Private, so instances come only from getInstance or getInstanceNoWait.
     */
    private ServerInfo() {
    }

    /**
     * インスタンス取得(null のことは無い)
     *
     * @return ServerInfo
     */
    public synchronized static ServerInfo getInstance() {
        // Takes the class lock and then delegates; getInstanceNoWait creates the instance on first
        // use without locking.
        return getInstanceNoWait();
    }

    /**
     * インスタンス取得(null のことは無い)
     *
     * @return ServerInfo
     */
    public static ServerInfo getInstanceNoWait() {
        if (instance == null) {
            instance = new ServerInfo();
        }
        return instance;
    }

    //表示中フラグを立てる。
    public void beginShowing() {
        isShowing = true;
    }

    /**
     * Clears the showing flag and nulls the latest version, time, status and message; history and
     * version keep their values.
     */
    public void clear() {
        this.endShowing();

        this.latestVersion = null;
        this.sysTime = null;
        this.status = null;
        this.message = null;
    }

    /**
     * sysTime, status, message and version in info must all be non-null, because new String(null)
     * throws NullPointerException; latestVersion and the showing flag are not copied.
     */
    public void copy(ServerInfo info) {
        sysTime = new String(info.sysTime);
        status = new String(info.status);
        message = new String(info.message);
        history = info.history;
        version = new String(info.version);
    }

    public void endShowing() {
        isShowing = false;
    }

    public String getLatestVersion(){ return latestVersion; };

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getSysTime() {
        return sysTime;
    }

    public boolean hasMessage() {
        if (message != null && message.length() != 0) {
            return true;
        }
        return false;
    }

    public boolean isAddHistory() {
        return history;
    }

    //表示中か可否
    public boolean isShowingMessage() {
        return isShowing;
    }

    public boolean isSuccess() {
        if (status != null && status.equals("OK")) {
            return true;
        }
        return false;
    }

    public void setLatestVersion(String latestVersion) { this.latestVersion = latestVersion; }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSysTime(String sysTime) {
        this.sysTime = sysTime;
    }

    private static ServerInfo instance;
    /** 表示中*/
    private boolean isShowing;
    // システム時刻
    public String sysTime;
    // ステータス ("OK" で成功)
    public String status;
    // メッセージ
    public String message;
    // QRコードヒストリーに追加するかどうか
    public boolean history;
    //version name
    public String version;
    //最新のversion Name
    public String latestVersion;
}
