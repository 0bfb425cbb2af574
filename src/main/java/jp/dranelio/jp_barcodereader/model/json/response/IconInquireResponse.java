/*
 * Server reply that carries a list of icons, each a CommonResponse.
 */
package jp.dranelio.jp_barcodereader.model.json.response;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class IconInquireResponse extends BaseResponse {
	public ArrayList<CommonResponse> icons;
}
