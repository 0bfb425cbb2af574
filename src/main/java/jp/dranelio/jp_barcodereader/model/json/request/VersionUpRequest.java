/*
 * Request carrying notification data along with the common client fields.
 */
package jp.dranelio.jp_barcodereader.model.json.request;

import jp.dranelio.jp_barcodereader.model.json.NotificationData;

/**
 * バージョン更新リクエスト
 */
public class VersionUpRequest extends BaseRequest {

	public NotificationData notification;
}
