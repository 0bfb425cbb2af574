package jp.dranelio.jp_barcodereader.model.log;

import java.io.Serializable;

/**
 * How many times one view was shown; LogManager keeps one per className + viewId and sends them
 * as viewCounts with the next request.
 */
public class ViewCount implements Serializable {
	private static final long serialVersionUID = 3518204478624306931L;
	public String className;
	public String viewId;
	public int count;

	public ViewCount() {
	}

	public String getClassName() {
		return className;
	}

	public String getViewId() {
		return viewId;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Records one more showing of the view, so call it each time the view is shown.
	 */
	public void update(String className, String viewId) {
		this.className = className;
		this.viewId = viewId;
		this.count++;
	}
}
