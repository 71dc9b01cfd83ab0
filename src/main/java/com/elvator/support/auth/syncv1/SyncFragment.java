/*
 * A CommonList page listing one kind of cloud backup. The first row starts a backup, and each
 * later row restores the file at its own position in the list. Each fill fetches the list again,
 * and clicks look the file up in the list from the last fill. Backing up and restoring are handed
 * to the two callbacks.
 */
package com.elvator.support.auth.syncv1;

import android.app.Activity;
import android.text.format.DateFormat;
import android.text.format.Formatter;

import com.elvator.common.CmdListItem;
import com.elvator.common.ListItem;
import com.elvator.support.CommandListItem;
import com.elvator.support.CommonList;
import com.elvator.support.CommonListActivity;
import com.elvator.support.R;
import com.elvator.support.auth.NewDAuth;

import java.util.Date;
import java.util.List;

/**
 * The cloud backups of one kind: a row to back up now, then each stored backup, newest first,
 * which a tap restores.
 */
public class SyncFragment extends CommonList {
	/**
	 * A row id that is never a list index, so the backup row cannot be mistaken for a file.
	 */
	private static final int LIST_BACKUP = -1;

	public interface OnRestore {
		void onRestore(Sync.SyncFile file);
	}

	public interface OnBackup {
		void onBackup(SyncType type);
	}

	private final SyncType type;
	private final OnRestore onRestore;
	private final OnBackup onBackup;
	/**
	 * Row ids index this list, so it must stay the one the rows were built from.
	 */
	private List<Sync.SyncFile> files;

	public SyncFragment(Activity activity, SyncType type, OnRestore onRestore, OnBackup onBackup) {
		super((CommonListActivity) activity);
		this.type = type;
		this.onRestore = onRestore;
		this.onBackup = onBackup;
	}

	@Override
	public String getPromptText() {
		return mActivity.getString(R.string.item_sync);
	}

	@Override
	public void fillListView(List<ListItem> items) {
		items.add(new CommandListItem(LIST_BACKUP, mActivity.getString(R.string.backup_now)));
		// Fetched with the current sign-in token each time the page is filled or refreshed.
		files = Sync.list(mActivity, NewDAuth.getInstance().getAuthToken(), type);
		for (int i = 0; i < files.size(); i++) {
			Sync.SyncFile f = files.get(i);
			// The row id is the file's index: with two backups, the rows get ids -1, 0 and 1.
			items.add(new CommandListItem(i, mActivity.getString(R.string.restore_backup,
					DateFormat.format("yyyy-MM-dd HH:mm", new Date(f.time))), Formatter.formatFileSize(mActivity, f.size)));
		}
	}

	@Override
	public void onCmdItemClicked(CmdListItem item) {
		if (item.cmdStrId == LIST_BACKUP) {
			onBackup.onBackup(type);
		} else {
			// Tapping the row with id 1 restores files.get(1) from the last fill.
			onRestore.onRestore(files.get(item.cmdStrId));
		}
	}
}
