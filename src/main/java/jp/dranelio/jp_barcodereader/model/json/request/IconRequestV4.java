/*
 * Request carrying a list of icons alongside the common client data.
 */
package jp.dranelio.jp_barcodereader.model.json.request;

import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;

public class IconRequestV4 extends BaseRequest {

	public ArrayList<BaseIconV4> icons;
}
