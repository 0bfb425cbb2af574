/*
 * Holds the app-wide client description (device, app version, package, platform, user id, time
 * zone and revisions) in one lazily created instance, and derives msId from it. update() reads the
 * current user id and timestamp, time zone and settings revisions, then calls getMsId. getMsId
 * joins device and app fields with four random hex digits, computes an HMAC-SHA256 of that string
 * and embeds the digits into the hex result. Device info, package name, platform and version must
 * be set through the setters before update, because getMsId reads them directly.
 */
package jp.dranelio.jp_barcodereader.model.client;

import java.util.Random;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import jp.dranelio.jp_barcodereader.model.device.DeviceInfo;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;
import jp.dranelio.jp_barcodereader.model.user.User;
import jp.dranelio.jp_barcodereader.util.AppUtil;
import jp.dranelio.jp_barcodereader.util.DateUtil;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.util.IniConfig;

public class ClientInfo {
	/**
	 * Created on the first getInstance call and never reset, so every caller shares and mutates
	 * the same fields.
	 */
	private static ClientInfo instance = null;
	public DeviceInfo device;
	public String msId;
	public String iconSheetRev;
	public String noticeRev;
	public String version;
	public String packageName;
	public String platform;
	/**
	 * Secret for the MAC in getSHA256; its bytes come from the platform default charset.
	 */
	private String key = "YOUR_HMAC_KEY";
	public String timeZone;
	public String dranelioId;
	/**
	 * Read from IniConfig once, when the single instance is constructed.
	 */
	public String preinstall = IniConfig.getPreinstallCarrier();
	public String clientTime;
	public boolean quit;

	private ClientInfo() {
	}

	public static ClientInfo getInstance() {
		if (instance == null) {
			instance = new ClientInfo();
		}
		return instance;
	}

	/**
	 * Returns the MAC of data as lowercase hex, or null if any step throws, after logging the
	 * exception. It returns a StringBuffer so getMsId can insert characters in place.
	 */
	private StringBuffer getSHA256(final String data){
	    StringBuffer result = null;

	    try {
			final Mac mac = Mac.getInstance("HMAC-SHA256");
			final SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), mac.getAlgorithm());
			mac.init(keySpec);

			final byte[] encrypted = mac.doFinal(data.getBytes());
			// Two hex characters per byte, so a 32-byte SHA-256 based MAC gives 64 characters.
			result = new StringBuffer(encrypted.length * 2);

			for(final int s : encrypted){
			    // Adding 0x100 forces three hex digits so substring(1) keeps a leading zero: byte
			    // 0x0A gives 10+256=266, "10a", then "0a". A negative byte such as -1 is masked to
			    // 255 first, giving "1ff" and then "ff".
			    String tmp = Integer.toString( ( s & 0xff ) + 0x100, 16 ).substring(1);
			    result.append(tmp);
			}
		} catch (final Exception e) {
			DebugLog.logError(e.toString());
		}

	    return result;
	}

	public String getClientTime() {
		return clientTime;
	}

	public DeviceInfo getDeviceInfo() {
		return device;
	}

	public String getDranelioId() {
		return dranelioId;
	}

	/**
	 * Builds a fresh id on each call, since four hex digits are drawn from a new Random every
	 * time; two calls with identical fields give different ids.
	 */
	public String getMsId() {
		String hashKey = dranelioId;
		// When logging is enabled, a fixed literal replaces the user id in the hashed input.
		if (AppUtil.logEnabled) {
			hashKey = "f34fj83";
		}
		final String[] digit = new String[]{ "0","1","2","3","4","5","6","7","8","9","a","b","c","d","e","f" };

		final Random random = new Random();
		final String s1 = digit[random.nextInt(digit.length)];
		final String s2 = digit[random.nextInt(digit.length)];
		final String s3 = digit[random.nextInt(digit.length)];
		final String s4 = digit[random.nextInt(digit.length)];

		// The field order and the placement of the random digits decide the hash, so changing
		// either changes every id produced. A null String field is appended as the text "null",
		// while getDeviceId returns "" instead.
		final StringBuilder builder = new StringBuilder();
		builder.append(device.getModel());
		builder.append(device.getLocale());
		builder.append(hashKey);
		builder.append(s1);
		builder.append(device.getFirmwareVersion());
		builder.append(s2);
		builder.append(packageName);
		builder.append(platform);
		builder.append(s3);
		builder.append(version);
		builder.append(device.getDeviceId());
		builder.append(s4);
		builder.append(clientTime);

		final StringBuffer generated = getSHA256(builder.toString());
		// A failed MAC makes the whole id null.
		if (generated == null) {
			return null;
		} else {
			// The random digits are embedded into the hash at fixed positions
			generated.insert(2, s2);
			// Each insert shifts the characters after it, so later positions refer to the already
			// lengthened buffer and the inserts must run in this order; the 64-character hex
			// becomes 68 characters.
			generated.insert(24, s3);
			generated.insert(30, s1);
			generated.insert(51, s4);
			return generated.toString();
		}
	}

	public String getPackageName() {
		return packageName;
	}

	public String getPlatform() {
		return platform;
	}

	public String getVersion() {
		return version;
	}

	public boolean isQuit() {
		return quit;
	}

	public void print() {
	}

	public void setClientTime(final String value) {
		clientTime = value;
	}

	public void setDeviceInfo(final DeviceInfo value) {
		device = value;
	}

	public void setDranelioId(final String value) {
		dranelioId = value;
	}

	public void setPackageName(final String value) {
		packageName = value;
	}

	public void setPlatform(final String value) {
		platform = value;
	}
	public void setVersion(final String value) {
		version = value;
	}

	/**
	 * A non-null argument overrides the User's id; if both are null, dranelioId becomes "".
	 */
	public void update(final String dranelioId) {
		this.dranelioId = User.getInstance().getDranelioId();
		// clientTime is set here, before getMsId runs, because it is the last part of the hashed
		// string.
		clientTime = DateUtil.currentIsoTimestamp();

		if (this.dranelioId == null) {
			this.dranelioId = "";
		}
		if (dranelioId != null) {
			this.dranelioId = dranelioId;
		}
		timeZone = TimeZone.getDefault().getID();
		iconSheetRev = SettingsV4.getInstance().getIconSheetRevision();
		noticeRev = SettingsV4.getInstance().getNoticeRevision();
		// Computed last, once dranelioId and clientTime hold their final values, since both feed
		// the hash.
		msId = getMsId();
		print();
	}
}
