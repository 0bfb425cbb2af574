package jp.dranelio.jp_barcodereader.model.settings;

import java.io.Serializable;

/**
 * 詳細設定（外部アプリ・商品検索・Web検索）の共通部分
 * <p>
 * title は表示名、param は起動するアプリや検索 URL のテンプレート（%s に検索語が入る）。
 * SettingsV4 と一緒にシリアライズされる。
 */
public class BaseAdvancedSettings implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 表示名 */
    protected String title;

    /** アプリ/URL テンプレート */
    protected String param;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
