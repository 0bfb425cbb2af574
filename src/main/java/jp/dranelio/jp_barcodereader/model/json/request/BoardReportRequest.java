/*
 * Request that names a single board message by its id.
 */
package jp.dranelio.jp_barcodereader.model.json.request;

public class BoardReportRequest extends BaseRequest {

	public String messageId;
}
