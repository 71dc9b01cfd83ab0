package com.elvator.support.auth.syncv1;

import android.content.Context;

import java.io.File;

public class SyncUtil {
	/** An empty work folder of that name in the cache. */
	public static File syncDir(Context context, String name) {
		File dir = new File(context.getCacheDir(), name);
		dir.mkdirs();
		return dir;
	}
}
