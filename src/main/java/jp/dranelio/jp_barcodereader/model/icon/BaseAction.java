/*
 * Serializable description of one action: id, type, revision, caption, image, params, flags and a
 * nested list of child actions, so actions can form a tree. Action subclasses it without children,
 * and ActionGroup keeps the child list.
 */
package jp.dranelio.jp_barcodereader.model.icon;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseAction implements Serializable {
	private static final long serialVersionUID = -8328439969924771930L;
	public String actionId;
	public ArrayList<BaseAction> actions;
	public ArrayList<LocalizableData> caption;
	public String image;
	public boolean isNew;
	public Params params;
	public String rev;
	public String type;
	public boolean autoStart;

	public static ArrayList<BaseAction> createArrayInstance() {
		return new ArrayList<BaseAction>();
	}

	public BaseAction() {
	}

	public String getActionId() {
		return actionId;
	}

	public ArrayList<BaseAction> getActions() {
		return actions;
	}

	public ArrayList<LocalizableData> getCaption() {
		return caption;
	}

	public String getImage() {
		return image;
	}

	public Params getParams() {
		return params;
	}

	public String getRev() {
		return rev;
	}

	public String getType() {
		return type;
	}

	/**
	 * True only for a non-null, non-empty id; isRevExist applies the same test to rev.
	 */
	public boolean isActionIdExist() {
		return actionId != null && actionId.length() > 0;
	}

	public boolean isAutoStart() {
		return autoStart;
	}

	public boolean isNew() {
		return isNew;
	}

	public boolean isRevExist() {
		return rev != null && rev.length() > 0;
	}

	public void setActionId(final String value) {
		actionId = value;
	}

	/**
	 * Stores a shallow copy, so later changes to the caller's list are not seen here; data must
	 * not be null, or the ArrayList constructor throws.
	 */
	public void setActions(final ArrayList<BaseAction> data) {
		actions = new ArrayList<BaseAction>(data);
	}

	/**
	 * Copies the list the same way setActions does, with the same non-null requirement.
	 */
	public void setCaption(final ArrayList<LocalizableData> data) {
		caption = new ArrayList<LocalizableData>(data);
	}

	public void setImage(final String value) {
		image = value;
	}

	public void setNew(final boolean value) {
		isNew = value;
	}

	public void setParams(final Params value) {
		params = value;
	}

	public void setRev(final String value) {
		rev = value;
	}

	public void setType(final String value) {
		type = value;
	}
}
