/*
 * Reads the device's Android id from secure settings and lists external storage roots derived from
 * the app's per-volume files directories.
 */
package com.elvator.common2;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeviceUtil {
	/** The device's Android id. */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** The mounted external storage roots, never null. */
	public static String[] getAllExternalStorageDirectories(Context context, boolean removableOnly) {
		List<String> dirs = new ArrayList<String>();
		File primary = Environment.getExternalStorageDirectory();
		if (!removableOnly && primary != null) {
			dirs.add(primary.getAbsolutePath());
		}
		// Index 0 is the primary volume, added above only when removableOnly is false; unmounted
		// volumes come back as null and are skipped.
		File[] appDirs = context.getExternalFilesDirs(null);
		for (int i = 1; appDirs != null && i < appDirs.length; i++) {
			if (appDirs[i] != null) {
				String path = appDirs[i].getAbsolutePath();
				// Strips the app-specific tail, so /storage/X/Android/data/pkg/files becomes
				// /storage/X; a path without that part is kept whole.
				int android = path.indexOf("/Android/");
				dirs.add(android > 0 ? path.substring(0, android) : path);
			}
		}
		return dirs.toArray(new String[0]);
	}
}
