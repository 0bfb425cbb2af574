/*
 * Produces lowercase hex SHA-1 strings: generateToken hashes a freshly generated random 128-bit
 * AES key into a 40-character token, and hashSha1 hashes a string's ISO-8859-1 bytes.
 */
package jp.dranelio.jp_barcodereader.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class Sha1TokenGenerator {

	public static String generateToken() throws NoSuchAlgorithmException {

		SecureRandom rnd1 = new SecureRandom();
		byte[] randomBytes = rnd1.generateSeed(16);
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom rnd2 = SecureRandom.getInstance("SHA1PRNG");
		rnd2.setSeed(randomBytes);
		kgen.init(128, rnd2);
		SecretKey skey = kgen.generateKey();
		byte[] raw = skey.getEncoded();
		MessageDigest sha1digest = MessageDigest.getInstance("SHA-1");
		sha1digest.update(raw, 0, raw.length);
		raw = sha1digest.digest();
		return toHex(raw);
	}

	public static String hashSha1(String data) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		MessageDigest sha1digest = MessageDigest.getInstance("SHA-1");
		byte[] raw = ActionUtil.encodeString(data, "iso-8859-1");
		sha1digest.update(raw, 0, data.length());
		raw = sha1digest.digest();
		return toHex(raw);
	}

	private static String toHex(byte[] res) {
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < res.length; ++i) {
			// Each byte gives two digits, high nibble first; the unsigned shift and mask turn a
			// negative byte such as 0xAB (-85) into 10 and then 11, printed as "ab".
			int halfbyte = (res[i] >>> 4) & 0x0F;
			int two_halfs = 0;
			// The loop body runs exactly twice, with two_halfs at 0 and then 1.
			do {
				if ((0 <= halfbyte) && (halfbyte <= 9))
					buffer.append((char) ('0' + halfbyte));
				else
					buffer.append((char) ('a' + (halfbyte - 10)));
				halfbyte = res[i] & 0x0F;
			} while(two_halfs++ < 1);
		}

		return buffer.toString();
	}
}
