/*
 * Converts pixels to dp rounded to nearest: 3 px at density 2 gives 2.
 */
package com.elvator.common;

import android.content.Context;

public class ScreenTools {
	public static int pixToDp(Context context, int px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
