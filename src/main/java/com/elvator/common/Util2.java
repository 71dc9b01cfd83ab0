package com.elvator.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;

/**
 * Earcons and package versions.
 */
public class Util2 {
	public enum EffectType {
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

	public static String getAppVersionName(Context context, String pkg) {
		try {
			return context.getPackageManager().getPackageInfo(pkg, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getAppVersionCode(Context context, String pkg) {
		try {
			return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
