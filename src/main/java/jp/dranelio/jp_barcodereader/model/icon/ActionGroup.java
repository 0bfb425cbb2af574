/*
 * Action that keeps BaseAction's child list; the String constructor sets only the type.
 */
package jp.dranelio.jp_barcodereader.model.icon;

import java.io.Serializable;

public class ActionGroup extends BaseAction implements Serializable {
	private static final long serialVersionUID = 1220949941647545060L;

	public ActionGroup() {
		super();
	}

	public ActionGroup(final String value) {
		super();
		setType(value);
	}
}
