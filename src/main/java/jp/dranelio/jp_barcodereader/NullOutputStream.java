/*
 * Discards every byte passed to write(int); the stored application plays no part in writing.
 */
package jp.dranelio.jp_barcodereader;

import java.io.OutputStream;

final class NullOutputStream extends OutputStream {

	final MyApplication application;

	NullOutputStream(MyApplication application) {
		this.application = application;
	}

	@Override
	public final void write(int oneByte) {
	}
}
