/*
 * Runs one HTTP request from a ConnectClient on whatever thread executes it. It reads the client's
 * GET request, or its POST request when no GET is set, while holding the client's param lock. It
 * stores the response on the client and always ends by calling handleRequestFinished.
 */
package jp.dranelio.jp_barcodereader.connect;

import org.apache.http.client.methods.HttpUriRequest;

final class ConnectRequestTask implements Runnable {
	final ConnectClient client;
	private final ConnectListener listener;

	ConnectRequestTask(ConnectClient client, ConnectListener listener) {
		this.client = client;
		this.listener = listener;
	}

	@Override
	public final void run() {
		try {
			HttpUriRequest request = null;
			// Locking on client.param keeps the choice of request consistent with other code that
			// sets or clears the requests under the same lock.
			synchronized (client.param) {
				if (client.getRequest == null) {
					request = client.postRequest;
				} else {
					request = client.getRequest;
				}
			}
			if (request != null) {
				if (listener != null) {
					// The listener is told before execute is called, so onComplete marks the start
					// of sending rather than the arrival of the response.
					listener.onComplete();
				}
				client.response = client.httpClient.execute(request);
			}
		} catch (Exception e) {
		}
		client.handleRequestFinished();
	}

}
