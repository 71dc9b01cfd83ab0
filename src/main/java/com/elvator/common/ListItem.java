/*
 * Default behaviour for a list row: subclasses override the protected getters, and the
 * CommonListItem methods pass them on to the list, using the context only to load the icon. The
 * state flags start false except clickable, and rows sort by title text.
 */
package com.elvator.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alibaba.fastjson.annotation.JSONField;
import com.elvator.common.view.CommonListItem;

/**
 * A row of a CommonListView: its title, descriptions, icon and the text spoken for it.
 */
public abstract class ListItem implements CommonListItem, Comparable<Object> {
	/** A single tap acts on the row at once. */
	@JSONField(serialize = false, deserialize = false)
	public boolean actionDirectly = false;

	protected ListItem() {
	}

	protected String getItem() {
		return "";
	}

	protected String getDescription() {
		return null;
	}

	protected String getDescription2() {
		return null;
	}

	/**
	 * The spoken text is the title alone when there is no description, else title and description
	 * joined by a comma: "Play" and "3 songs" give "Play,3 songs".
	 */
	protected String getSpeakString() {
		String des = getDescription();
		return des == null || des.isEmpty() ? getItem() : getItem() + "," + des;
	}

	protected int getIconResourceId() {
		return 0;
	}

	@JSONField(serialize = false)
	public String getDetailedIntro() {
		return null;
	}

	@Override
	public String getCommonTitle(Context context) {
		return getItem();
	}

	@Override
	public String getCommonDescription(Context context) {
		return getDescription();
	}

	@Override
	public String getCommonDescription2(Context context) {
		return getDescription2();
	}

	@Override
	public Drawable getCommonIcon(Context context) {
		int resId = getIconResourceId();
		// Resource id 0 means no icon, so the adapter hides the image view.
		return resId == 0 ? null : context.getResources().getDrawable(resId);
	}

	@Override
	public String getCommonSpeakString(Context context) {
		return getSpeakString();
	}

	@Override
	public boolean notToReportSerialNum() {
		return false;
	}

	@JSONField(serialize = false)
	public boolean isClickable() {
		return true;
	}

	@JSONField(serialize = false)
	public boolean isLongClickable() {
		return false;
	}

	@JSONField(serialize = false)
	public boolean isSelectable() {
		return false;
	}

	@JSONField(serialize = false)
	public boolean isSelected() {
		return false;
	}

	@JSONField(serialize = false)
	public boolean isSwitchable() {
		return false;
	}

	@JSONField(serialize = false)
	public boolean isSwitchOnOff() {
		return false;
	}

	@JSONField(serialize = false)
	public boolean isMultiSelectable() {
		return false;
	}

	@JSONField(serialize = false)
	public boolean isInMultiMode() {
		return false;
	}

	@Override
	public int compareTo(Object another) {
		// String.valueOf turns a null title into "null" so the compare cannot throw; anything that
		// is not a ListItem compares equal.
		return another instanceof ListItem ? String.valueOf(getItem()).compareTo(String.valueOf(((ListItem) another).getItem())) : 0;
	}
}
