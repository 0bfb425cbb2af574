/*
 * A leaf action that keeps no children: getActions returns null and setActions ignores its
 * argument.
 */
package jp.dranelio.jp_barcodereader.model.icon;

import java.io.Serializable;
import java.util.ArrayList;

public class Action extends BaseAction implements Serializable {
	private static final long serialVersionUID = 7688126496866466681L;

	public Action() {
		super();
	}

	/**
	 * Sets only the type; every other field keeps its default.
	 */
	public Action(final String value) {
		super();
		setType(value);
	}

	@Override
	public ArrayList<BaseAction> getActions() {
		return null;
	}

	@Override
	public void setActions(final ArrayList<BaseAction> data) {
	}
}
