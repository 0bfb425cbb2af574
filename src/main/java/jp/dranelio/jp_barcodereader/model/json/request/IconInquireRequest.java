/*
 * Request carrying a list of icons to inquire about, alongside the common fields.
 */
package jp.dranelio.jp_barcodereader.model.json.request;

import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;

public class IconInquireRequest extends BaseRequest {

	public ArrayList<BaseIconV4> icons;
}
