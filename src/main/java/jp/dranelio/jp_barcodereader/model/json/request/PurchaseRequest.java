/*
 * Builds purchase requests from either of two billing sources. Each factory goes through the
 * no-arg constructor, so the common client and log data are gathered before the purchase and
 * signature are set.
 */
package jp.dranelio.jp_barcodereader.model.json.request;

import jp.dranelio.jp_barcodereader.billing.BillingItem;
import jp.dranelio.jp_barcodereader.billing.BillingResult;

import net.arnx.jsonic.JSON;

public class PurchaseRequest extends BaseRequest {

	public String purchase;
	public String signature;

	/**
	 * For a BillingItem, the purchase string is the whole item encoded as JSON, and the signature
	 * is the item's developerPayload.
	 */
	public static PurchaseRequest createPurchaseRequest(BillingItem item) {

		PurchaseRequest request = new PurchaseRequest();
		request.setPurchase(JSON.encode(item));
		request.setSignature(item.developerPayload);
		return request;
	}

	/**
	 * For a BillingResult, the raw purchase data and its data signature are passed through
	 * unchanged.
	 */
	public static PurchaseRequest createPurchaseRequest(BillingResult result) {
		PurchaseRequest request = new PurchaseRequest();
		request.setPurchase(result.purchaseData);
		request.setSignature(result.dataSignature);
		return request;
	}

	public void setPurchase(String purchase) {
		this.purchase = purchase;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
