/*
 * Tells a LocationConnect's listener that location updates stopped, then stops the connection.
 * Each step has its own try, so a failing callback still lets stop() run.
 */
package jp.dranelio.jp_barcodereader.connect;

final class LocationNotifyTask implements Runnable {
	final LocationConnect locationConnect;
	LocationNotifyTask(LocationConnect locationConnect) {
		this.locationConnect = locationConnect;
	}
	@Override
	public final void run() {
		try {
			if (locationConnect.listener != null) {
				locationConnect.listener
						.onStopped();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			locationConnect.stop();
		} catch (Exception e) {
		}
	}

}
