/*
 * Static helpers for speech, URL building, device and network queries and emptiness checks,
 * layered on RCFusion and SessionManager. Speech comes in two levels: syncTTS depends on the
 * inherited TTS_ALLOWED flag, which forbiddenTTS refreshes from a marker file on external storage,
 * while syncForceTTS and toast always speak. The URL helpers share one format that joins an
 * address and a path part after an http scheme.
 */
package com.elvator.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.widget.Toast;

import com.elvator.common.SessionManager;
import com.elvator.common2.DeviceUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class Fusion extends RCFusion {
	/**
	 * Format taking the address first and the path part second, with a slash between them.
	 */
	private static final String URL_ARTTEN = "http://%s/%s";

	public static boolean DEBUG = Boolean.parseBoolean("false");

	public static String SERVER_ADDRESS = "www.server.example:8080/Server01WebSite/";

	public static String MARKET_ADDRESS = "market.server.example/market/";

	public static boolean PREF_TTS_LABLE_ENABLED = false;
	
	/**
	 * 检查目录下是否有一个文件名为.igTTS，true表示不朗读，false表示可以朗读
	 * 
	 */
	public static boolean forbiddenTTS() {
		// Recomputes the shared TTS_ALLOWED flag as a side effect, so later syncTTS calls follow
		// the file's presence.
		File ignoreFlagFile = new File(Environment.getExternalStorageDirectory(), ".igTTS");
		TTS_ALLOWED = !ignoreFlagFile.exists();
		return !TTS_ALLOWED;
	}
	
	/**
	 * Returns null when the package cannot be found or its label cannot be read.
	 */
	public static String getApplicationName(Context context, String packageName) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
			return (String) pm.getApplicationLabel(ai);
		} catch (Exception e) {
			return null;
		}

	}

	public static String getIMEI(Context context) {
		return DeviceUtil.getDeviceId(context);
	}

	/**
	 * Falls back to a fixed string when there is no Wi-Fi service or connection info.
	 */
	public static String getMAC(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wi = wifi == null ? null : wifi.getConnectionInfo();
		return wi != null ? wi.getMacAddress() : "ffffffffffff";
	}

	public static String getMarketURL(String part) {
		return String.format(URL_ARTTEN, MARKET_ADDRESS, part);
	}

	/**
	 * Returns -1 when there is no connectivity service, no active network, or the active network
	 * is unavailable; otherwise returns the ConnectivityManager type constant.
	 */
	public static int getNetworkType(Context context){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return -1;
		} else {
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if (activeNetwork == null) {
				return -1;
			}
			if (!activeNetwork.isAvailable()) {
				return -1;
			}
			return activeNetwork.getType();
		}
	}

	public static String getServerURL(String part) {
		return String.format(URL_ARTTEN, SERVER_ADDRESS, part);
	}

	public static String getURL(String address, String part) {
		return String.format(URL_ARTTEN, address, part);
	}

	/**
	 * True for null and for a zero-length String, List or Map; any other type counts as non-empty.
	 */
	@SuppressWarnings("unchecked")
	public static boolean isEmpty(Object obj) {
		if (obj == null)
			return true;
		if (obj instanceof String)
			return 0 == ((String) obj).length();
		if (obj instanceof List<?>)
			return ((List<Object>) obj).isEmpty();
		if (obj instanceof Map<?, ?>)
			return ((Map<Object,Object>) obj).isEmpty();
		return false;
	}

	
	/**
	 * Ignores TTS_ALLOWED and waits for speech to finish through speakNowToEnd.
	 */
	public static void syncForceTTS(String text) {
		com.elvator.common.SessionManager.getInstance().speakNowToEnd(text);
	}
	
	/**
	 * Silent while TTS_ALLOWED is false.
	 */
	public static void syncTTS(String text) {
		if (TTS_ALLOWED)
			com.elvator.common.SessionManager.getInstance().speakNow(text);
	}
	
	/**
	 * Always speaks the text, even when TTS is turned off.
	 */
	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		syncForceTTS(text);
	}

}
