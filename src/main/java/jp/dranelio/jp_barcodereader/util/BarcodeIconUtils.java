/*
 * Turns barcode scan results into BaseIconV4 records and supplies helpers around them: a drawable
 * per symbol type, request IDs, and the dranelio URL carried by some results. buildIcon starts
 * from newBaseIcon, which stamps the current time and a fresh request ID. It then fills the
 * source, type, image type, captions and ID from the ParseResult's symbol type, data type and
 * items. requestCounter is static state shared by all request IDs, so every icon created advances
 * it.
 */
package jp.dranelio.jp_barcodereader.util;

import java.util.ArrayList;
import java.util.Locale;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.model.exception.DranelioParserException;
import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;
import jp.dranelio.jp_barcodereader.model.icon.LocalizableData;
import jp.dranelio.jp_barcodereader.model.icon.Source;
import jp.dranelio.jp_barcodereader.parser.DranelioParser;
import jp.dranelio.jp_barcodereader.parser.ParseItem;
import jp.dranelio.jp_barcodereader.parser.ParseResult;

public final class BarcodeIconUtils {

	/**
	 * Three-digit suffix of each request ID; createRequestId advances it after every call on both
	 * paths and wraps 999 back to 0.
	 */
	public static int requestCounter = 0;

	/**
	 * Symbol types 1, 3, 4, 5, 7 and 8 each have their own history drawable; any other value, such
	 * as 2 or a negative number, gets the shared other drawable.
	 */
	public static int iconResource(int symbolType) {
		int drawableId;
		switch (symbolType) {
		case 1:
			drawableId = R.drawable.history_type_1;
			break;
		case 3:
			drawableId = R.drawable.history_type_3;
			break;
		case 4:
			drawableId = R.drawable.history_type_4;
			break;
		case 5:
			drawableId = R.drawable.history_type_5;
			break;
		case 7:
			drawableId = R.drawable.history_type_7;
			break;
		case 8:
			drawableId = R.drawable.history_type_8;
			break;
		default:
			drawableId = R.drawable.history_type_other;
		}
		return drawableId;
	}

	public static String createRequestId() {
		String requestId = new String();
		try {
			// Colons are stripped from the MAC; any exception here or below switches to the
			// timestamp fallback in the catch.
			String mac = DeviceInfoUtil.getMacAddress().replaceAll(":", "");
			String requestTime = "" + System.currentTimeMillis();
			// A 13-digit millisecond count drops its first digit and keeps the last 12, so the
			// time part stays 12 characters long.
			if (12 < requestTime.length()) {
				requestTime = requestTime.substring(1, 13);
			}
			// %03d zero-pads the counter, so 7 becomes 007.
			String currentCount = String.format("%03d", requestCounter);
			requestId = mac + requestTime + currentCount;
		} catch (Exception e) {
			DebugLog.logError(e);

			String dateString = DateUtil.currentTimestamp();
			String currentCount = String.format("%03d", requestCounter);
			requestId = dateString + currentCount;
		}

		DebugLog.logError("requestId = " + requestId);
		requestCounter = (requestCounter + 1) % 1000;
		return requestId;
	}

	public static BaseIconV4 buildIcon(ParseResult result) {
		BaseIconV4 icon = newBaseIcon();
		int dataType = result.getDataType();
		ParseItem[] items = result.getItems();

		Source source = new Source();
		source.setRawData(result.getRawData());
		icon.setSource(source);
		// Symbol type 1 is handled as QR and 4 as JAN; for any other symbol type the icon keeps
		// only its raw data, time and request ID, with no type set.
		switch (result.getSymbolType()) {
		case 1:
			source.setType("QR");
			boolean hasUrl = false;
			boolean hasTel = false;
			boolean hasMail = false;
			// Data types 0 and 1 read structured items, 2 and 3 set fixed types, and anything else
			// is classified from the plain items it contains.
			switch (dataType) {
			case 0:
			case 1:
				ArrayList<LocalizableData> descriptions = new ArrayList<LocalizableData>();
				for (int i = 0; i < items.length; i++) {
					switch (items[i].getDataType()) {
					case 10:// dranelio ID
						icon.setDranelioId(new String(items[i].getData()));
						break;
					case 11:// Description followed by its language
						LocalizableData caption = new LocalizableData();
						caption.setValue(new String(items[i].getData()));
						// The item after a description holds its language, so the index skips past
						// it and the loop does not treat it as an item of its own; an empty
						// description still consumes its language item.
						i++;
						caption.setLang(new String(items[i].getData()));
						if (caption.getValue() != null
								&& caption.getValue().length() > 0) {
							descriptions.add(caption);
						}
						break;
					case 13: {// QR Description
						LocalizableData caption1 = new LocalizableData();
						caption1.setValue(new String(items[i].getData()));
						// These descriptions carry no language item, so they are tagged English.
						caption1.setLang(Locale.ENGLISH.toString());

						if (caption1.getValue() != null
								&& caption1.getValue().length() > 0) {
							descriptions.add(caption1);
						}

						break;
					}
					case 14:// OpTime
						DebugLog
								.printDebug("-----------------------------------");
						DebugLog.printDebug("jni setopTime: "
								+ new String(items[i].getData()));
						DebugLog.printDebug("           =>: "
								+ DateUtil.normalizeTimezone(new String(items[i]
										.getData())));
						DebugLog
								.printDebug("-----------------------------------");
						// This replaces the time set by newBaseIcon with the scanned operation
						// time after timezone normalisation.
						icon.setOpTime(DateUtil.normalizeTimezone(new String(
								items[i].getData())));
						break;
					default:
						break;

					}
				}

				icon.setCaption(descriptions);
				switch (dataType) {
				// Data type 1 is an exchange profile, and its image type is left at whatever
				// BaseIconV4 starts with.
				case 1:
					icon.getSource().setType("Exchange");
					icon.setType("Profile");
					break;
				default:
					icon.setImageType(0);
					icon.setType("Entity");
					break;
				}
				break;
			case 2:
				icon.setImageType(1);
				icon.setType("PlainAddress");
				break;
			case 3:
				icon.setType("PlainMail");
				icon.setImageType(3);
				break;
			default:
				String rootType = "Unknown";
				int imageType = 0;
				// Precedence is URL, then mail, then phone, then text, whatever order the items
				// come in. For phone then URL, the URL overrides PlainTel; for URL then phone, the
				// phone is skipped because hasUrl is set. With no matching item, the icon stays
				// Unknown with image type 0.
				for (int i = 0; i < items.length; i++) {
					switch (items[i].getDataType()) {

					case 7:// Email Address
						if (!hasUrl) {
							rootType = "PlainMail";
							imageType = 3;
							hasMail = true;
						}
						break;
					case 4:// URL
						rootType = "PlainUrl";
						imageType = 4;
						hasUrl = true;
						break;
					case 3:// Phone Number
						if (!hasUrl && !hasMail) {
							rootType = "PlainTel";
							imageType = 2;
							hasTel = true;
						}

						break;
					case 6:// TEXT
						if (!hasUrl && !hasMail && !hasTel) {
							rootType = "PlainText";
							imageType = 5;
						}
						break;
					default:
						break;
					}
				}
				icon.setImageType(imageType);
				icon.setType(rootType);

				break;
			}
			break;
		case 4:
			source.setType("JAN");
			icon.setImageType(7);
			icon.setType("PlainProducts");
			break;
		default:
			break;
		}

		return icon;
	}

	public static String extractDranelioUrl(ParseResult result) {

		// Only results of data type 5 are searched. The first item starting with l/ whose
		// remainder DranelioParser accepts gives the result, and items the parser rejects are
		// skipped. The method returns null when no item succeeds or the data type differs.
		if (result.getDataType() == 5) {
			ParseItem[] items = result.getItems();
			if (items != null && items.length > 0) {

				for (int i = 0; i < items.length; i++) {

					String item = new String((items[i].getData()));
					if (item.startsWith("l/")) {
						item = item.substring(2);
						try {
							return DranelioParser.extractDranelioData(item);
						} catch (DranelioParserException e) {
							// do nothing
						}
					}
				}
			}
		}
		return null;
	}

	public static BaseIconV4 newBaseIcon() {
		BaseIconV4 icon = new BaseIconV4();
		// Every new icon gets the current ISO time and consumes one request ID from the shared
		// counter.
		icon.setOpTime(DateUtil.currentIsoTimestamp());
		icon.setRequestId(BarcodeIconUtils.createRequestId());
		return icon;
	}
}
