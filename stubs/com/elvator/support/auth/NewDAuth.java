package com.elvator.support.auth;

import android.app.Activity;
import android.provider.Settings;

import com.elvator.support.Md5;

/**
 * Stand-in for the sign-in service: it signs this device's own local account in, without a server,
 * and hands the task that account's token the way the service does (runAfter, then postTask).
 */
public class NewDAuth {
	private static final NewDAuth instance = new NewDAuth();
	private String authToken;

	public static NewDAuth getInstance() {
		return instance;
	}

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String token) {
		authToken = token;
	}

	public void loginCloud(Activity activity, String packageName, IDAuthTask task) {
		if (authToken == null) {
			String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
			authToken = "local-" + Md5.md5(packageName + device);
		}
		int what = task.runAfter(activity, null, authToken);
		task.postTask(activity, what, authToken);
	}
}
