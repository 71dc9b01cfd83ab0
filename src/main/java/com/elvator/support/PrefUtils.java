/*
 * Static access to the app's default SharedPreferences, with typed getters and setters and named
 * wrappers for the helper flag and the saved location. Every accessor first calls init, which
 * opens the preferences once through the application context, and every setter writes with a
 * synchronous commit. The location is stored as four separate keys and joined back into one string
 * when read.
 */
package com.elvator.support;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elvator.remotecontroller.RemoteControllerApplication;

public class PrefUtils {
	/**
	 * Opened lazily by init and shared by all accessors.
	 */
	private static SharedPreferences sp;

	public static final String PREF_KEY_CONTROLLER_HELPER = "controller_helper";

	public static final String PREF_KEY_PROVINCE = "location_province";
	public static final String PREF_KEY_CITY = "location_city";
	public static final String PREF_KEY_AREAID = "location_area_id";
	public static final String PREF_KEY_AREA = "location_area";
	
	public static String getArea() {
		return getString(PREF_KEY_AREA);
	}

	public static int getAreaId() {
		return getInt(PREF_KEY_AREAID, 0);
	}

	public static Boolean getBoolean(String key) {
		init();
		return sp.getBoolean(key, false);
	}

	public static Boolean getBoolean(String key, boolean defValue) {
		init();
		return sp.getBoolean(key, defValue);
	}
	
	public static String getCity() {
		return getString(PREF_KEY_CITY);
	}
	
	public static Float getFloat(String key, float defValue) {
		init();
		return sp.getFloat(key, defValue);
	}

	public static int getInt(String key, int defValue) {
		init();
		return sp.getInt(key, defValue);
	}

	/**
	 * Unset parts read as "", so province "A", no city and area "C" give "AC".
	 */
	public static String getLocation() {
		return getProvince() + getCity() + getArea();
	}

	public static long getLong(String key) {
		init();
		return sp.getLong(key, 0L);
	}

	public static String getProvince() {
		return getString(PREF_KEY_PROVINCE);
	}

	public static String getString(String key) {
		init();
		return sp.getString(key, "");
	}

	public static String getString(String key, String defValue) {
		init();
		return sp.getString(key, defValue);
	}
	
	/**
	 * Every accessor calls this first, so callers never need to initialise the class.
	 */
	private static void init() {
		if (sp == null) {
			sp = PreferenceManager.getDefaultSharedPreferences(
					RemoteControllerApplication.getContext());
		}
	}

	public static boolean isHelper() {
		return getBoolean(PREF_KEY_CONTROLLER_HELPER);
	}

	public static void setArea(String area) {
		setString(PREF_KEY_AREA, area);
	}
	
	public static void setAreaId(int areaId) {
		setInt(PREF_KEY_AREAID, areaId);
	}

	public static void setBoolean(String key, boolean value) {
		init();
		// commit writes synchronously on the calling thread before returning.
		sp.edit().putBoolean(key, value).commit();
	}

	public static void setCity(String city) {
		setString(PREF_KEY_CITY, city);
	}

	public static void setFloat(String key, float value) {
		init();
		sp.edit().putFloat(key, value).commit();
	}
	
	public static void setHelper(boolean helper) {
		setBoolean(PREF_KEY_CONTROLLER_HELPER, helper);
	}

	public static void setInt(String key, int value) {
		init();
		sp.edit().putInt(key, value).commit();
	}

	/**
	 * Writes four keys with four separate commits. areaId is unboxed, so passing null throws a
	 * NullPointerException after the three string keys are already saved.
	 */
	public static void setLocation(String province, String city, String area, Integer areaId) {
		setProvince(province);
		setCity(city);
		setArea(area);
		setAreaId(areaId);
	}

	public static void setLong(String key, long value) {
		init();
		sp.edit().putLong(key, value).commit();
	}

	public static void setProvince(String province) {
		setString(PREF_KEY_PROVINCE, province);
	}

	public static void setString(String key, String value) {
		init();
		sp.edit().putString(key, value).commit();
	}
}
