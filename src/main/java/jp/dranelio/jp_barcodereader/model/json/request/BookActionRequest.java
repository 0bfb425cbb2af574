/*
 * Request whose params begin as an empty BookAction for the caller to fill.
 */
package jp.dranelio.jp_barcodereader.model.json.request;

import jp.dranelio.jp_barcodereader.model.json.BookAction;

public class BookActionRequest extends BaseRequest {

    public BookAction params;

    public BookActionRequest() {
        super();
        params = new BookAction();
    }
}
