package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics library's page hooks (a pauses, b resumes); it records nothing.
 */
public class b_2 {
	public static void a(Context context) {
	}

	public static void b(Context context) {
	}
}
