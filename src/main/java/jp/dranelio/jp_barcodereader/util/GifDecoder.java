package jp.dranelio.jp_barcodereader.util;

import android.graphics.Bitmap;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Decodes every frame of an animated GIF and plays them back by time. setInputStream and prepare
 * come first, then decode; after that getFrame returns the frame due now, and isFrameReady tells
 * whether that frame changed since the previous getFrame call.
 */
public final class GifDecoder {

	/** The largest LZW code table of a GIF. */
	private static final int MAX_CODES = 4096;
	/** Frame delays below this many milliseconds are shown for DEFAULT_DELAY instead. */
	private static final int MIN_DELAY = 20;
	private static final int DEFAULT_DELAY = 100;

	private InputStream input;
	private byte[] data;
	private int pos;

	private int width;
	private int height;
	private int[] globalColorTable;
	private int backgroundIndex;

	// graphic control extension of the next image
	private int disposal;
	private boolean transparency;
	private int transparentIndex;
	private int delay;

	private final ArrayList<Bitmap> frames = new ArrayList<Bitmap>();
	private final ArrayList<Integer> delays = new ArrayList<Integer>();

	private int current;
	private long nextFrameTime;
	private boolean frameReady;

	public void setInputStream(InputStream input) {
		this.input = input;
	}

	/**
	 * Drops the frames of an earlier decode and resets the playback to before the first frame.
	 */
	public void prepare() {
		frames.clear();
		delays.clear();
		data = null;
		pos = 0;
		globalColorTable = null;
		disposal = 0;
		transparency = false;
		transparentIndex = 0;
		delay = 0;
		current = -1;
		nextFrameTime = 0;
		frameReady = false;
	}

	/**
	 * Reads the whole stream and decodes all frames. Data that is not a GIF, or a GIF without any
	 * image, throws IOException.
	 */
	public void decode() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = input.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		data = out.toByteArray();
		pos = 0;

		String signature = new String(data, 0, Math.min(6, data.length), "US-ASCII");
		if (!signature.startsWith("GIF")) {
			throw new IOException("not a GIF");
		}
		pos = 6;
		width = readShort();
		height = readShort();
		int packed = read();
		backgroundIndex = read();
		read(); // pixel aspect ratio
		if ((packed & 0x80) != 0) {
			globalColorTable = readColorTable(2 << (packed & 7));
		}

		int[] canvas = new int[width * height];
		boolean done = false;
		while (!done) {
			int code = read();
			switch (code) {
			case 0x2C: // image descriptor
				readImage(canvas);
				break;
			case 0x21: // extension
				if (read() == 0xF9) {
					readGraphicControl();
				} else {
					skipBlocks();
				}
				break;
			default: // 0x3B trailer, or the end of truncated data
				done = true;
				break;
			}
		}
		if (frames.isEmpty()) {
			throw new IOException("no image in GIF");
		}
	}

	/**
	 * Returns the frame due at this moment. The first call returns frame 0; later calls move on
	 * once the current frame's delay has passed, looping after the last frame. null before a
	 * successful decode.
	 */
	public Bitmap getFrame() {
		if (frames.isEmpty()) {
			frameReady = false;
			return null;
		}
		long now = SystemClock.uptimeMillis();
		if (current < 0) {
			current = 0;
			nextFrameTime = now + delays.get(0);
			frameReady = true;
		} else if (frames.size() > 1 && now >= nextFrameTime) {
			current = (current + 1) % frames.size();
			nextFrameTime = now + delays.get(current);
			frameReady = true;
		} else {
			frameReady = false;
		}
		return frames.get(current);
	}

	/**
	 * True when the last getFrame call returned another frame than the call before it.
	 */
	public boolean isFrameReady() {
		return frameReady;
	}

	private int read() {
		if (pos >= data.length) {
			return -1;
		}
		return data[pos++] & 0xFF;
	}

	private int readShort() {
		int low = read();
		int high = read();
		return (low & 0xFF) | ((high & 0xFF) << 8);
	}

	private int[] readColorTable(int size) {
		int[] table = new int[256];
		for (int i = 0; i < size; i++) {
			int r = read() & 0xFF;
			int g = read() & 0xFF;
			int b = read() & 0xFF;
			table[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
		}
		return table;
	}

	private void readGraphicControl() {
		read(); // block size (4)
		int packed = read();
		disposal = (packed & 0x1C) >> 2;
		transparency = (packed & 1) != 0;
		delay = readShort() * 10;
		transparentIndex = read();
		read(); // block terminator
	}

	/**
	 * Skips data sub-blocks up to and including the zero-length terminator.
	 */
	private void skipBlocks() {
		int size;
		while ((size = read()) > 0) {
			pos += size;
		}
	}

	/**
	 * Decodes one image onto the canvas and stores the composed frame, then applies the image's
	 * disposal to the canvas for the next image.
	 */
	private void readImage(int[] canvas) {
		int ix = readShort();
		int iy = readShort();
		int iw = readShort();
		int ih = readShort();
		int packed = read();
		boolean interlace = (packed & 0x40) != 0;
		int[] colorTable = globalColorTable;
		if ((packed & 0x80) != 0) {
			colorTable = readColorTable(2 << (packed & 7));
		}
		if (colorTable == null) {
			colorTable = new int[256];
		}

		int minCodeSize = read();
		ByteArrayOutputStream blocks = new ByteArrayOutputStream();
		int size;
		while ((size = read()) > 0) {
			int length = Math.min(size, data.length - pos);
			blocks.write(data, pos, length);
			pos += size;
		}
		byte[] pixels = decodeLzw(blocks.toByteArray(), minCodeSize, iw * ih);

		int[] saved = null;
		if (disposal == 3) {
			saved = canvas.clone();
		}

		// Rows of an interlaced image come in four passes: every 8th row from 0, every 8th from 4,
		// every 4th from 2, then every 2nd from 1.
		int pass = 0;
		int step = interlace ? 8 : 1;
		int line = 0;
		for (int row = 0; row < ih; row++) {
			int y = row;
			if (interlace) {
				while (line >= ih && pass < 3) {
					pass++;
					switch (pass) {
					case 1:
						line = 4;
						break;
					case 2:
						line = 2;
						step = 4;
						break;
					default:
						line = 1;
						step = 2;
						break;
					}
				}
				y = line;
				line += step;
			}
			int cy = iy + y;
			if (cy >= height) {
				continue;
			}
			for (int col = 0; col < iw; col++) {
				int cx = ix + col;
				if (cx >= width) {
					break;
				}
				int index = pixels[row * iw + col] & 0xFF;
				if (transparency && index == transparentIndex) {
					continue;
				}
				canvas[cy * width + cx] = colorTable[index];
			}
		}

		frames.add(Bitmap.createBitmap(canvas.clone(), width, height, Bitmap.Config.ARGB_8888));
		delays.add(delay < MIN_DELAY ? DEFAULT_DELAY : delay);

		// Disposal of this image, applied before the next one is drawn: 2 clears its area, 3 puts
		// back what was there before it.
		if (disposal == 2) {
			int background = 0;
			if (!transparency && globalColorTable != null) {
				background = globalColorTable[backgroundIndex];
			}
			for (int y = iy; y < iy + ih && y < height; y++) {
				for (int x = ix; x < ix + iw && x < width; x++) {
					canvas[y * width + x] = background;
				}
			}
		} else if (disposal == 3 && saved != null) {
			System.arraycopy(saved, 0, canvas, 0, canvas.length);
		}
		disposal = 0;
		transparency = false;
		delay = 0;
	}

	/**
	 * GIF variable-length LZW. Missing data leaves the remaining pixels at index 0.
	 */
	private static byte[] decodeLzw(byte[] block, int minCodeSize, int pixelCount) {
		byte[] out = new byte[pixelCount];
		short[] prefix = new short[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] stack = new byte[MAX_CODES + 1];

		int clear = 1 << minCodeSize;
		int endOfInformation = clear + 1;
		int available = clear + 2;
		int codeSize = minCodeSize + 1;
		int codeMask = (1 << codeSize) - 1;
		int oldCode = -1;
		int first = 0;
		int top = 0;
		int bits = 0;
		int datum = 0;
		int in = 0;
		for (int code = 0; code < clear && code < MAX_CODES; code++) {
			suffix[code] = (byte) code;
		}

		int pi = 0;
		while (pi < pixelCount) {
			if (top == 0) {
				if (bits < codeSize) {
					if (in >= block.length) {
						break;
					}
					datum |= (block[in++] & 0xFF) << bits;
					bits += 8;
					continue;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;
				if (code > available || code == endOfInformation) {
					break;
				}
				if (code == clear) {
					codeSize = minCodeSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					oldCode = -1;
					continue;
				}
				if (oldCode == -1) {
					stack[top++] = suffix[code];
					oldCode = code;
					first = code;
					continue;
				}
				int inCode = code;
				if (code == available) {
					stack[top++] = (byte) first;
					code = oldCode;
				}
				while (code > clear) {
					stack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xFF;
				stack[top++] = (byte) first;
				if (available < MAX_CODES) {
					prefix[available] = (short) oldCode;
					suffix[available] = (byte) first;
					available++;
					if ((available & codeMask) == 0 && available < MAX_CODES) {
						codeSize++;
						codeMask += available;
					}
				}
				oldCode = inCode;
			}
			top--;
			out[pi++] = stack[top];
		}
		return out;
	}
}
