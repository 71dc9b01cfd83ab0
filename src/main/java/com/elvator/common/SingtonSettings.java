package com.elvator.common;

import android.content.Context;
import android.widget.Toast;

public class SingtonSettings {
	/** True when no screen reader runs, so plain Android speech serves. */
	public static boolean isForNormalUser() {
		return !SessionManager.getInstance().isTouchExplorationEnabled();
	}

	public static void toastShow(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
