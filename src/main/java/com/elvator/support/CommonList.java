package com.elvator.support;

import android.content.Intent;

import com.elvator.common.CmdListItem;
import com.elvator.common.ListItem;

import java.util.List;

/**
 * A page of a CommonListActivity: it fills the list and answers clicks on its rows.
 */
public abstract class CommonList {
	protected CommonListActivity mActivity;

	public CommonList(CommonListActivity activity) {
		mActivity = activity;
	}

	public abstract void fillListView(List<ListItem> items);

	public String getPromptText() {
		return null;
	}

	public String getHelpText() {
		return null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onCmdItemClicked(CmdListItem item) {
	}

	public void onDataItemClicked(ListItem item) {
	}

	public CommonListActivity getActivity() {
		return mActivity;
	}

	/** The rows shown now. */
	public List<ListItem> getListModel() {
		return mActivity.getListItems();
	}

	/** Shows the rows again after they were changed in place. */
	public void refreshModel() {
		mActivity.refreshList();
	}

	/** Fills the rows anew and shows them. */
	public void refreshListView() {
		List<ListItem> items = getListModel();
		items.clear();
		fillListView(items);
		refreshModel();
	}
}
