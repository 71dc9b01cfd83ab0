package com.apkfuns.logutils;

/**
 * Replacement for the LogUtils library (not served): d writes a debug log line.
 */
public class LogUtils {
	public static void d(Object message) {
		android.util.Log.d("LogUtils", String.valueOf(message));
	}
}
