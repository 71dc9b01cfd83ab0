package com.apkfuns.logutils;

/**
 * Replacement for the LogUtils library (not served): f.a writes a debug log line.
 */
public class f {
	public static void a(Object message) {
		android.util.Log.d("LogUtils", String.valueOf(message));
	}
}
