/*
 * Holds one calendar event's integer type, which DayAdapter maps to the dot shown on a day cell.
 */
package jp.dranelio.jp_barcodereader.zlibary.calendar;

/**
 * カレンダー上で表示するイベント情報を保持するクラスです。
 */
public final class DayEvent {

    /** 種類 */
    private int type;

    /**
     * コンストラクタです。
     */
    public DayEvent() {
    }

    public final int getType() {
        return this.type;
    }

}
