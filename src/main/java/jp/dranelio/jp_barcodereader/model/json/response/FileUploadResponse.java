/*
 * Server reply that also carries the id assigned to an uploaded file.
 */
package jp.dranelio.jp_barcodereader.model.json.response;

@SuppressWarnings("serial")
public class FileUploadResponse extends BaseResponse {
	public String fileId;

	public String getFileId() {
		return fileId;
	}
}
