/*
 * Pairs a book id with a dranelio id and is sent as BookActionRequest's params.
 */
package jp.dranelio.jp_barcodereader.model.json;

public class BookAction {
    public String bookId;
    public String dranelioId;
}
