/*
 * Adapts a GCMReceiverEx to Runnable, so running it calls the receiver's onCancel.
 */
package jp.dranelio.jp_barcodereader;

final class GcmReceiverRunnable implements Runnable {

	final GCMReceiverEx receiver;

	GcmReceiverRunnable(GCMReceiverEx receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void run() {
		receiver.onCancel();
	}
}
