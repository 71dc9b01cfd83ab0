package com.elvator.support;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.elvator.common.CmdListItem;
import com.elvator.common.ListItem;
import com.elvator.common.ListTouchFormActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A list screen that shows one CommonList page at a time: enter() goes down to a page, back()
 * returns to the one before, or closes the screen at the first page.
 */
public class CommonListActivity extends ListTouchFormActivity {
	private final List<CommonList> mPages = new ArrayList<CommonList>();
	private final Handler mHandler = new Handler();

	public void enter(final CommonList page) {
		IdsPrepareInterface prepare = () -> {
			mItemList.clear();
			page.fillListView(mItemList);
		};
		Level level = new Level(null, (parent, view, position, id) -> {
			ListItem item = mItemList.get(position);
			if (item instanceof CmdListItem) {
				page.onCmdItemClicked((CmdListItem) item);
			} else {
				page.onDataItemClicked(item);
			}
		}, prepare, prepare);
		level.setStrings(page.getPromptText(), page.getHelpText());
		while (mPages.size() > mCurrentLevel) {
			mPages.remove(mPages.size() - 1);
		}
		mPages.add(page);
		notifyNewLevelEnter(this, level);
		postOnCreate();
	}

	/** The page shown now. */
	public CommonList getCurrentPage() {
		return mCurrentLevel > 0 && mCurrentLevel <= mPages.size() ? mPages.get(mCurrentLevel - 1) : null;
	}

	/** Back to the page before; at the first page the screen closes. Safe inside fillListView. */
	public void back() {
		mHandler.post(() -> {
			if (mCurrentLevel > 1) {
				notifyBackToPreviousLevel(this);
			} else {
				finish();
			}
		});
	}

	@Override
	public void notifyBackToPreviousLevel(Activity activity, int levels) {
		super.notifyBackToPreviousLevel(activity, levels);
		while (mPages.size() > mCurrentLevel) {
			mPages.remove(mPages.size() - 1);
		}
		postOnCreate();
	}

	public List<ListItem> getListItems() {
		return mItemList;
	}

	void refreshList() {
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CommonList page = getCurrentPage();
		if (page != null) {
			page.onActivityResult(requestCode, resultCode, data);
		}
	}
}
