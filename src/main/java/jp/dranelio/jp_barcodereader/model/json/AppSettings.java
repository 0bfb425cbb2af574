/*
 * Four string settings that a request carries in its settings field.
 */
package jp.dranelio.jp_barcodereader.model.json;

@SuppressWarnings("unused")
public class AppSettings {

	public String startView;
	public String externalApp;
	public String goodsSearchUrl;
	public String textSearchUrl;
}
