package com.elvator.support;

/**
 * The app's debug log, under the tag "DMRC".
 */
public class Log {
	public static final String TAG = "DMRC";

	public static void d(String msg) {
		android.util.Log.d(TAG, String.valueOf(msg));
	}
}
