/*
 * Holds a URL with a generated request id and an optional parent icon. cloneObjectWithPunyDecode
 * yields a copy whose host is converted to ASCII form.
 */
package jp.dranelio.jp_barcodereader.model.json;

import java.net.IDN;
import java.net.URL;

import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;
import jp.dranelio.jp_barcodereader.util.BarcodeIconUtils;

public class URLInfo {

	public String url;
	public String reqId;
	public BaseIconV4 parent;

	public URLInfo(String url) {

		this.reqId = BarcodeIconUtils.createRequestId();
		this.url = url;
	}

	public URLInfo(BaseIconV4 parent, String url) {

		this.parent = parent;
		this.reqId = BarcodeIconUtils.createRequestId();
		this.url = url;
	}

	/**
	 * The copy is built with the same parent and url, and then gets this object's request id in
	 * place of the new one its constructor generated.
	 */
	public URLInfo cloneObjectWithPunyDecode() {

		URLInfo ui = new URLInfo(this.parent, this.url);
		ui.reqId = this.reqId;

		try {
			URL srcUrl = new URL(this.url);
			StringBuffer buff = new StringBuffer();
			buff.append(srcUrl.getProtocol()).append("://");
			buff.append(IDN.toASCII(srcUrl.getHost()));

			// getPort() returns -1 when the URL has no explicit port, so only an explicit port
			// other than 80 is kept. For example, :8080 stays, :80 is dropped and :443 stays.
			if (srcUrl.getPort() > 0 && srcUrl.getPort() != 80) {
				buff.append(":").append(srcUrl.getPort());
			}
			// getFile() gives the path plus any query, for example /a/b?x=1.
			buff.append(srcUrl.getFile());
			if (srcUrl.getRef() != null && srcUrl.getRef().length() > 0) {
				buff.append("#").append(srcUrl.getRef());
			}

			ui.url = buff.toString();
		} catch (Exception e) {

			// If parsing or host conversion fails, the copy keeps the unconverted url.
			e.printStackTrace();
		}

		return ui;
	}
}
