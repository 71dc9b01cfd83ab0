package com.elvator.common.view;

/**
 * Defaults of the rows CommonListDfAdapter draws.
 */
public class CommonListDfItem {
	/** No icon. */
	public static final int ICON_ID_DEFAULT = 0;
}
