/*
 * Serializable record of one scanned or received item: ids, times, titles, captions, image info,
 * URL and the Source it came from. Titles are resolved by falling back from the localized caption
 * to title, for PlainUrl and PlainText items, and then to the source's raw data. copy fills fields
 * from another icon or from a CommonResponse, and clone builds a new icon through copy. A detail
 * time can be registered first and applied to opTime later.
 */
package jp.dranelio.jp_barcodereader.model.icon;

import java.io.Serializable;
import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.connect.ImageConnect;
import jp.dranelio.jp_barcodereader.model.json.response.CommonResponse;
import jp.dranelio.jp_barcodereader.util.ActionUtil;
import jp.dranelio.jp_barcodereader.util.LocalizableTextUtils;

public class BaseIconV4 implements Serializable {
	private static final long serialVersionUID = 4221673258047333699L;
	public String iconURL;
	public String dranelioId;
	public String label;
	public String op;
	public String opTime;
	public ArrayList<LocalizableData> caption;
	protected ImageConnect connect;
	public int imageType;
	public String iconImage;
	public String reqId;
	public String title;
	public String type;
	public String uuid;
	public String url;
	public String onceImageURL;
	public Source source;
	public String from;
	public String dataType;
	public boolean is_regist_detail_optime;
	public String detail_optime;
	public BaseIconV4() {
	}

	/**
	 * Replaces opTime only after registDetailTime has set the flag; otherwise opTime stays
	 * unchanged.
	 */
	public void applyDetailTime() {
		if (is_regist_detail_optime) {
			opTime = detail_optime;
		}
	}

	@Override
	public BaseIconV4 clone() {
		final BaseIconV4 value = new BaseIconV4();
		value.copy(this);
		return value;
	}

	public void copy(final BaseIconV4 src) {
		reqId = ActionUtil.copyString(src.reqId);
		opTime = ActionUtil.copyString(src.opTime);
		dranelioId = ActionUtil.copyString(src.dranelioId);
		title = ActionUtil.copyString(src.title);
		// The caption list is copied shallowly and source is duplicated; when the other icon has
		// none, this icon keeps its current value rather than clearing it.
		if (src.caption != null) {
			caption = new ArrayList<LocalizableData>(src.caption);
		}
		if (src.source != null) {
			source = new Source(src.source);
		}
		imageType = src.imageType;
		type = src.type;
		op = src.op;
		url = src.url;
		iconURL = src.iconURL;
		uuid = src.uuid;
		iconImage = src.iconImage;
		from = src.from;
		detail_optime = src.detail_optime;
	}

	public void copy(final CommonResponse src) {
		reqId = src.reqId;
		opTime = src.opTime;
		dranelioId = src.dranelioId;
		// Here the caption list is shared with the response rather than copied, and fields not
		// listed keep their values.
		caption = src.caption;
		title = src.title;
		iconURL = src.iconURL;
	}

	public ArrayList<LocalizableData> getCaption() {
		return caption;
	}

	/**
	 * One ImageConnect is reused, and its dranelioId is refreshed on every call, so it follows later
	 * setDranelioId calls.
	 */
	public ImageConnect getConnect() {
		if (connect == null) {
			connect = new ImageConnect();
		}
		connect.dranelioId = dranelioId;
		return connect;
	}

	public String getIconImage() {
		return iconImage;
	}

	/**
	 * Tries the localized caption first. If that is null or empty, it uses title for PlainUrl or
	 * PlainText items when title is non-empty; otherwise it uses source's raw data. Example: no
	 * caption, type PlainText and title "" fall through to rawData, so source must be non-null
	 * whenever the first two steps give nothing.
	 */
	public String getIconTitle() {
		String localizedTitle = null;
		if (caption != null) {
			localizedTitle = LocalizableTextUtils.getLocalizedValue(caption);
		}

		if (localizedTitle == null || localizedTitle.length() == 0) {
			if (type != null && (type.equals("PlainUrl")
					|| type.equals("PlainText"))
					&& title != null && title.length() > 0) {
				localizedTitle = title;
			}
		}

		if (localizedTitle == null || localizedTitle.length() == 0) {
			localizedTitle = source.getRawData();
		}
		return localizedTitle;
	}

	/**
	 * Checks only for null and never reads source: an empty localized caption is returned as "",
	 * and when nothing applies the result is "" rather than null.
	 */
	public String getIconTitleForIconDetailDecodeResult() {
		String localizedTitle = null;
		if (caption != null) {
			localizedTitle = LocalizableTextUtils.getLocalizedValue(caption);
		}

		if (localizedTitle == null) {
			if (type != null && (type.equals("PlainUrl")
					|| type.equals("PlainText"))) {
				localizedTitle = title;
			}
		}

		if (localizedTitle == null) {
			localizedTitle = "";
		}
		return localizedTitle;
	}

	public String getIconURL() {
		return iconURL;
	}

	public String getDranelioId() {
		return dranelioId;
	}

	public int getImageType() {
		return imageType;
	}

	public String getOnceImageURL() {
		return onceImageURL;
	}

	public String getOpTime() {
		return opTime;
	}

	public String getRequestId() {
		return reqId;
	}

	public Source getSource() {
		return source;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getURL() {
		return url;
	}

	public String getUUID() {
		return uuid;
	}
	/**
	 * Returns title only for PlainUrl and PlainText items, and null otherwise, even when title is
	 * set.
	 */
	public String getUrlTitle() {
		String localizedTitle = null;
		if (type != null && (type.equals("PlainUrl")
				|| type.equals("PlainText"))) {
			localizedTitle = title;
		}
		return localizedTitle;
	}

	/**
	 * Each has* check treats null and the empty string alike as absent.
	 */
	public boolean hasIconImage() {
		return iconImage != null && iconImage.length() > 0;
	}

	public boolean hasIconURL() {
		return iconURL != null && iconURL.length() > 0;
	}

	public boolean hasDranelioId() {
		return dranelioId != null && dranelioId.length() > 0;
	}

	public boolean hasOnceImageURL() {
		return onceImageURL != null && onceImageURL.length() > 0;
	}

	public boolean hasOpTime() {
		return opTime != null && opTime.length() > 0;
	}

	public boolean hasTitle() {
		return title != null && title.length() > 0;
	}

	public boolean hasURL() {
		return url != null && url.length() > 0;
	}

	/**
	 * True only when no title is set and imageType equals 4.
	 */
	public boolean needTitleRequest() {
		return title == null && imageType == 4;
	}

	/**
	 * Stores the time without changing opTime; applyDetailTime copies it over later.
	 */
	public void registDetailTime(final String opTime) {
		this.detail_optime = opTime;
		is_regist_detail_optime = true;
	}

	public void setCaption(final ArrayList<LocalizableData> data) {
		caption = data;
	}

	public void setIconImage(final String value) {
		iconImage = value;
	}

	public void setIconURL(final String value) {
		iconURL = value;
	}

	public void setDranelioId(final String value) {
		dranelioId = value;
	}

	public void setImageType(final int value) {
		imageType = value;
	}

	public void setOnceImageURL(final String value) {
		onceImageURL = value;
	}

	public void setOpTime(final String value) {
		opTime = value;
	}

	public void setRequestId(final String value) {
		reqId = value;
	}

	public void setSource(final Source value) {
		source = value;
	}

	public void setTitle(final String value) {
		title = value;
	}

	public void setType(final String value) {
		type = value;
	}

	public void setURL(final String value) {
		url = value;
	}

	public void setUUID(final String value) {
		uuid = value;
	}
}
