/*
 * Backups get ids one above the highest present, so sorting by descending id puts the newest
 * first. Upload and restore run their copies inside AsyncTaskDialog tasks. Restore copies the
 * chosen zip to restore.zip in the cache folder, hands it to the callback and deletes it even if
 * the callback throws; a failure the callback reports becomes code -2.
 */
package com.elvator.support.auth.syncv1;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import com.elvator.support.CommonListActivity;
import com.elvator.support.Md5;
import com.elvator.support.R;
import com.elvator.support.Zip;
import com.elvator.support.app.AsyncTaskDialog;
import com.elvator.support.app.DefaultAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Replacement for the cloud storage behind backup and restore: it keeps each uploaded backup as
 * "<id>.zip" in a folder of the account (by its token) and kind, below the folder the preference
 * "sync_storage_dir" names (by default files/cloud_backups), and hands it back on restore.
 */
public class Sync {
	public static final String PREF_STORAGE_DIR = "sync_storage_dir";

	public static class SyncFile {
		public final int id;
		public final long time;
		public final long size;

		SyncFile(File f) {
			id = Integer.parseInt(f.getName().replace(".zip", ""));
			time = f.lastModified();
			size = f.length();
		}

		public int getId() {
			return id;
		}
	}

	public interface OnRestoreFile {
		/** False when the backup was taken back; true when that failed and was told already. */
		boolean onFile(File zip);
	}

	static File dir(Context context, String token, SyncType type) {
		String base = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_STORAGE_DIR,
				new File(context.getFilesDir(), "cloud_backups").getPath());
		File dir = new File(new File(base, Md5.md5(String.valueOf(token))), type.name());
		dir.mkdirs();
		return dir;
	}

	/** The account's backups of that kind, newest first. */
	public static List<SyncFile> list(Context context, String token, SyncType type) {
		List<SyncFile> files = new ArrayList<SyncFile>();
		File[] zips = dir(context, token, type).listFiles((d, name) -> name.endsWith(".zip"));
		if (zips != null) {
			for (File f : zips) {
				files.add(new SyncFile(f));
			}
		}
		Collections.sort(files, (a, b) -> b.id - a.id);
		return files;
	}

	private static void copy(File from, File to) throws IOException {
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
			Zip.copy(in, out);
		}
	}

	public static void upload(final Activity activity, final String token, final SyncType type, final File file,
			boolean showDialog) {
		AsyncTaskDialog.open(activity, null, activity.getString(R.string.backup_now), new DefaultAsyncTask() {
			@Override
			public Integer doInBackground(AsyncTaskDialog dialog) {
				List<SyncFile> files = list(activity, token, type);
				int id = files.isEmpty() ? 1 : files.get(0).id + 1;
				try {
					copy(file, new File(dir(activity, token, type), id + ".zip"));
					return 200;
				} catch (IOException e) {
					return -1;
				}
			}

			@Override
			public boolean onSuccess() {
				if (activity instanceof CommonListActivity && ((CommonListActivity) activity).getCurrentPage() != null) {
					((CommonListActivity) activity).getCurrentPage().refreshListView();
				}
				return false;
			}
		});
	}

	public static void restore(final Activity activity, final String token, final SyncType type, final int fileId,
			final OnRestoreFile callback) {
		AsyncTaskDialog.open(activity, null, activity.getString(R.string.restore), new DefaultAsyncTask() {
			@Override
			public Integer doInBackground(AsyncTaskDialog dialog) {
				File stored = new File(dir(activity, token, type), fileId + ".zip");
				File zip = new File(activity.getCacheDir(), "restore.zip");
				try {
					copy(stored, zip);
				} catch (IOException e) {
					return -1;
				}
				try {
					return callback.onFile(zip) ? -2 : 200;
				} finally {
					zip.delete();
				}
			}

			@Override
			public boolean onFail(int code) {
				return code == -2;
			}
		});
	}
}
