/*
 * Plain holder of the device fields read by ClientInfo.getMsId; the firmware version is kept in
 * the field named version.
 */
package jp.dranelio.jp_barcodereader.model.device;

public class DeviceInfo {
	public String carrier;
	public String deviceId;
	public String locale;
	public String model;
	public String version;

	public DeviceInfo() {
	}

	public String getCarrier() {
		return carrier;
	}

	/**
	 * Null becomes "" here and in setDeviceId, so string concatenation never produces the text
	 * "null" for this field.
	 */
	public String getDeviceId() {
		if (deviceId == null) {
			deviceId = "";
		}
		return deviceId;
	}

	public String getFirmwareVersion() {
		return version;
	}

	public String getLocale() {
		return locale;
	}

	public String getModel() {
		return model;
	}

	public void setCarrier(final String value) {
		carrier = value;
	}
	public void setDeviceId(final String value) {
		if (value == null) {
			deviceId = "";
		} else {
			deviceId = value;
		}
	}
	public void setFirmwareVersion(final String value) {
		version = value;
	}
	public void setLocale(final String value) {
		locale = value;
	}
	public void setModel(final String value) {
		model = value;
	}
}
