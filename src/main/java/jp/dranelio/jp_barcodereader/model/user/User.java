package jp.dranelio.jp_barcodereader.model.user;

import java.io.IOException;

import jp.dranelio.jp_barcodereader.util.LocalStorageV4;

/**
 * Dranelio ユーザー情報のデータモデル
 *
 */
public class User {

    /**
     * ユーザー情報のインスタンス（Singleton）
     */
    private static User instance;

    /**
     * Dranelio ID
     */
    private String dranelioId;

    /**
     * アップデート日時
     */
    protected long updateTime;

    /**
     * データモデルのインスタンスを取得します
     *
     * @return initialized {@link User} instance
     */
    public static User getInstance() {
        // Not synchronized. After release(), the next call creates a new User with a null ID and
        // update time 0.
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    /**
     * コンストラクタ
     */
    protected User() {
    }

    /**
     * インスタンスを破棄
     */
    public void release() {
        // Dropping the static reference makes later getInstance() calls build a new User. Callers
        // still holding this object see its fields reset below.
        instance = null;

        dranelioId = null;

        updateTime = 0;
    }

    // region [ getter/setter ]

    /**
     * アップデート日時をクリア
     */
    public void clearUpdateTime() {
        updateTime = 0l;
    }

    /**
     * アップデート日時を取得します
     *
     * @return アップデート日時
     */
    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * アップデート日時を設定します
     *
     * @param updateTime アップデート日時
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * アイコニットユーザーIDを設定します
     *
     * @param dranelioId
     */
    public void setDranelioId(String dranelioId) {
        this.dranelioId = dranelioId;
    }

    /**
     * Dranelio ID を取得します
     *
     * @return Dranelio ID
     */
    public String getDranelioId() {
        return dranelioId;
    }

    // endregion

    /**
     * ユーザー情報の状態を保存します
     *
     * @throws IOException
     */
    public void save() throws IOException {
        // The ID is written first. If that save throws, the update time is not saved.
        saveDranelioId();
        saveUpdateTime();
    }

    /**
     * アップデート日時を保存します
     *
     * @throws IOException
     */
    public void saveUpdateTime() throws IOException {
        LocalStorageV4.save(LocalStorageV4.FileType.URL_UPDATE, updateTime);
    }

    /**
     * dranelio IDを保存します
     *
     * @throws IOException
     */
    public void saveDranelioId() throws IOException {
        LocalStorageV4.save(LocalStorageV4.FileType.DRANELIO_ID, dranelioId);
    }

    /**
     * ユーザ情報を読み込みます
     */
    public void load() {
        // With no stored ID, dranelioId stays null, and hasDranelioId() then reports false.
        dranelioId = (String) LocalStorageV4.loadQuietly(LocalStorageV4.FileType.DRANELIO_ID);

        try {
            Long update_time = (Long) LocalStorageV4.loadQuietly(LocalStorageV4.FileType.URL_UPDATE);

            // A missing stored time becomes 0, the same value that clearUpdateTime() and release()
            // use.
            this.updateTime = (update_time == null) ? new Long(0) : update_time;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * dranelio ID の有無
     *
     * @return dranelio ID の有無
     */
    public boolean hasDranelioId() {
        // Both null and "" count as having no ID.
        return (dranelioId != null && dranelioId.length() > 0);
    }

}
