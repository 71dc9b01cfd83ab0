package com.elvator.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * What CommonListView and its adapters read of a row.
 */
public interface CommonListItem {
	String getCommonTitle(Context context);

	String getCommonDescription(Context context);

	String getCommonDescription2(Context context);

	Drawable getCommonIcon(Context context);

	String getCommonSpeakString(Context context);

	boolean notToReportSerialNum();
}
