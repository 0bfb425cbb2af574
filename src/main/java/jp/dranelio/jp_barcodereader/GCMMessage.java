package jp.dranelio.jp_barcodereader;

/**
 * GCMで送られてくるデータ
 * 
 */
public class GCMMessage {

    /**
     * 元データIDを記録しておきます。
     */
    public String dranelioId;

    /**
     * 元データIDから抜き出したデータID
     */
    public String deDranelioId;

    /**
     * PUSHするメッセージ
     */
    public String messageText;

    /**
     * メッセージのキー
     */
    public String messageKey;

    /**
     * キャプション
     */
    public String caption;

    /**
     * アイコンの種類(Plain,Profile)などをここで識別させます
     */
    public String iconType;

    /**
     * アイコンのバッジ。
     */
    public int badge;

}
