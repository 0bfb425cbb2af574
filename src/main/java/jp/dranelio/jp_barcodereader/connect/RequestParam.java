/*
 * Holds the settings and callbacks for one connection request, filled in by code in this package
 * such as ImageConnectCacheManagerV4 and read through the getters.
 */
package jp.dranelio.jp_barcodereader.connect;

import java.util.HashMap;

public class RequestParam {
	public int type;
	public Object payload;
	/**
	 * Typed Object; ImageConnectCacheManagerV4 stores an IConnectImageResponseV4 here and casts it
	 * back.
	 */
	Object responseHandler;
	Object imageConnect;
	boolean active;
	String method;
	public String name;
	public IConnectSimpleResponse simpleResponse;
	Object retry;
	String requestTag;
	public boolean flagL;
	public String text;
	HashMap<String, HttpContent> headers;
	boolean flagF;
	int retryAttempts;
	public ConnectListener listener;
	boolean flagH;
	/**
	 * The id copied from the image request; notifyWaiters compares it to find the waiters for a
	 * key.
	 */
	String idKey;
	boolean flagR;
	public HttpContent content;
	public String modified;
	int connectTimeout;
	int socketTimeout;
	int responseType;
	boolean cacheEnabled;
	boolean retryEnabled;
	public boolean skipDefaultAction;

	public final void deactivate() {
		active = false;
	}

	public final void setRequestTag(String tag) {
		requestTag = tag;
	}

	public final boolean isActive() {
		return this.active;
	}
	public final String getMethod() {
		return method;
	}
	public final int getConnectTimeout() {
		return connectTimeout;
	}
	public final int getSocketTimeout() {
		return socketTimeout;
	}
	/**
	 * Creates the map on first use, so this never returns null.
	 */
	public final HashMap<String, HttpContent> getHeaders() {
		if (headers == null) {
			headers = new HashMap<String, HttpContent>();
		}
		return headers;
	}
	/**
	 * Casts the stored retry object to ConnectRetry, or returns null when none is set.
	 */
	public final ConnectRetry getRetry() {
		return retry == null ? null : (ConnectRetry)retry;
	}

}
