/*
 * Static helpers that share one context, currentContext, which initAppParameters sets from the
 * first screen and speakEffect uses to play earcons. Also holds device checks against Build
 * fields, a swipe test over a finger's track, file cleanup, formatting, dialer launching, and the
 * EffectType table that maps each earcon to an Android sound effect.
 */
package com.elvator.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.format.Formatter;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * Device, context and small helpers shared by the screens, and earcons.
 */
public class Util {
	public static final int GESTURE_NONE = 0;
	/** A swipe from left to right. */
	public static final int GESTURE_LEFT_TO_RIGHT = 257;
	/** A swipe from right to left. */
	public static final int GESTURE_RIGHT_TO_LEFT = 258;
	/**
	 * A swipe must move at least this many pixels across.
	 */
	private static final int MIN_SWIPE_PX = 80;

	/**
	 * Kept as the application context when set by initAppParameters; speakEffect does nothing
	 * while it is null.
	 */
	public static Context currentContext;

	public static void setContext(Context context) {
		currentContext = context;
	}

	public static void initAppParameters(Context context) {
		if (currentContext == null) {
			// Only the first call sets it, so later screens do not replace it.
			currentContext = context.getApplicationContext();
		}
		SessionManager.getInstance().initialize(context);
	}

	/** MANUFACTURER_MODEL_PRODUCT, the key the device lists compare with. */
	public static String getBuildKey() {
		// Manufacturer M, model X and product P give "M_X_P".
		return Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.PRODUCT;
	}

	private static boolean isElvator() {
		return "ElvaTor".equalsIgnoreCase(Build.BRAND);
	}

	public static boolean isElvatorKeyboardDevice() {
		return isElvator();
	}

	public static boolean isElvator2018Device() {
		return isElvator() && Build.MODEL.contains("2018");
	}

	public static boolean isElvator2022Device() {
		return isElvator() && Build.MODEL.contains("2022");
	}

	public static void Log(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void notifyVibrate(Context context) {
		// Off unless the ENABLE_VIBRATE setting is true; then the device buzzes for 30 ms.
		if (context == null || !SessionManager.getInstance().GBool("ENABLE_VIBRATE", false)) {
			return;
		}
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(30);
		}
	}

	/**
	 * The swipe a finger's track makes: GESTURE_LEFT_TO_RIGHT, GESTURE_RIGHT_TO_LEFT or
	 * GESTURE_NONE.
	 */
	public static int getGesture(List<TouchPoint> points, Object library) {
		if (points == null || points.size() < 2) {
			return GESTURE_NONE;
		}
		TouchPoint first = points.get(0);
		TouchPoint last = points.get(points.size() - 1);
		int dx = last.x - first.x;
		int dy = last.y - first.y;
		// Only the first and last points count. The track must move at least MIN_SWIPE_PX across
		// and at least twice as far across as up or down. For example, (0,0) to (120,40) is a
		// left-to-right swipe, while (0,0) to (100,60) is none since 100 < 120.
		if (Math.abs(dx) < MIN_SWIPE_PX || Math.abs(dx) < 2 * Math.abs(dy)) {
			return GESTURE_NONE;
		}
		return dx > 0 ? GESTURE_LEFT_TO_RIGHT : GESTURE_RIGHT_TO_LEFT;
	}

	public static void makePhoneCall(Activity activity, Context context, String number, int sim) {
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	public static String getLongDateString(Context context, long time) {
		return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(new Date(time));
	}

	public static String getFileSizeSpeakString(Context context, long size) {
		return Formatter.formatFileSize(context, size);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Deletes everything below the folder, keeping the folder itself. */
	public static void clearCacheFolder(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Subfolders are emptied first because File.delete cannot remove a folder that still
			// has files in it.
			if (f.isDirectory()) {
				clearCacheFolder(f);
			}
			f.delete();
		}
	}

	public enum EffectType {
		/**
		 * Some earcons share one sound: LINE_SWITCH and TB_CHIME_DOWN both map to navigation down,
		 * and VIEW_SCROLLED_TONE and VIEW_CLICKED both map to key click.
		 */
		EFFECT_TYPE_LINE_SWITCH(AudioManager.FX_FOCUS_NAVIGATION_DOWN),
		EFFECT_TYPE_NAV_RIGHT(AudioManager.FX_FOCUS_NAVIGATION_RIGHT),
		EFFECT_TYPE_TB_CHIME_UP(AudioManager.FX_FOCUS_NAVIGATION_UP),
		EFFECT_TYPE_TB_CHIME_DOWN(AudioManager.FX_FOCUS_NAVIGATION_DOWN),
		EFFECT_TYPE_TB_VIEW_SCROLLED_TONE(AudioManager.FX_KEY_CLICK),
		EFFECT_TYPE_TB_VIEW_CLICKED(AudioManager.FX_KEY_CLICK),
		EFFECT_TYPE_ERROR(AudioManager.FX_KEYPRESS_INVALID);

		final int sound;

		EffectType(int sound) {
			this.sound = sound;
		}
	}

	public static void speakEffect(EffectType type) {
		Context context = Util.currentContext;
		if (context == null) {
			return;
		}
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (am != null) {
			am.playSoundEffect(type.sound);
		}
	}
}
