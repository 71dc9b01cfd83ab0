package com.hzy.tvmao.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.hzy.tvmao.KookongSDK;

/**
 * Small values the SDK keeps for the app, such as the state of each air conditioner.
 */
public class DataStoreUtil {
	private static final DataStoreUtil instance = new DataStoreUtil();

	public static DataStoreUtil i() {
		return instance;
	}

	private SharedPreferences prefs() {
		return KookongSDK.getContext().getSharedPreferences("kookong_data", Context.MODE_PRIVATE);
	}

	public String getString(String key, String def) {
		return prefs().getString(key, def);
	}

	public void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}
}
