/*
 * Keeps a stack of Level objects in mLevelList with mCurrentLevel as its depth. Callers push a
 * level with notifyNewLevelEnter or pop with notifyBackToPreviousLevel, then call postOnCreate.
 * That call runs the level's onCreate to refill mItemList in place, refreshes the adapter, selects
 * the first row and speaks the prompt. Clicks on the list go to whichever level is current when
 * the click happens.
 */
package com.elvator.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.AdapterView;

import com.elvator.common.gesture.TouchActionObserver;
import com.elvator.common.view.CommonListAdapter;
import com.elvator.common.view.CommonListDfAdapter;
import com.elvator.common.view.CommonListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of one list that goes down through levels: each Level fills the list, answers its
 * clicks and has a prompt and a help text.
 */
public class ListTouchFormActivity extends TouchFormActivity {
	public static final int LISTTOUCHFORMTHEME_1 = 1;
	public static final int LISTTOUCHFORMTHEME_2 = 2;
	/**
	 * Shared by all screens; CommonListDfAdapter reads it to pick the selected title colour.
	 */
	public static int LISTTOUCHFORMTHEME = LISTTOUCHFORMTHEME_1;

	/**
	 * The adapter holds this same list, so levels must fill it in place rather than replace it.
	 */
	protected List<ListItem> mItemList = new ArrayList<ListItem>();
	protected CommonListAdapter mListAdapter;
	protected TouchListView mListView;
	protected List<Level> mLevelList = new ArrayList<Level>();
	/** How many levels are entered; the current one is mLevelList.get(mCurrentLevel - 1). */
	protected int mCurrentLevel = 0;
	/** The level the list shows now. */
	private Level mShownLevel;

	public interface IdsPrepareInterface {
		void doSomethingWithItemList();
	}

	/** A level of the list; it is filled again, by onCreate, each time it is shown. */
	public static class Level {
		final AdapterView.OnItemClickListener clickListener;
		final IdsPrepareInterface onCreate;
		String prompt;
		String help;

		public Level(int[] ids, AdapterView.OnItemClickListener clickListener, IdsPrepareInterface onCreate,
				IdsPrepareInterface onRefresh) {
			this.clickListener = clickListener;
			this.onCreate = onCreate;
		}

		public void setStrings(String prompt, String help) {
			this.prompt = prompt;
			this.help = help;
		}
	}

	/** The list of these screens: it also turns swipes and long presses into touch actions. */
	public static class TouchListView extends CommonListView {
		private TouchActionObserver mObserver;

		public TouchListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public void registerOnTouchActionListener(int actionId, TouchActionObserver.OnTouchActionListener listener) {
			if (mObserver == null) {
				mObserver = new TouchActionObserver(getContext(), this);
			}
			mObserver.registerOnTouchActionListener(actionId, listener);
		}
	}

	protected Level currentLevel() {
		// Null when no level has been entered yet or the depth runs past the list.
		return mCurrentLevel > 0 && mCurrentLevel <= mLevelList.size() ? mLevelList.get(mCurrentLevel - 1) : null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		mListView = (TouchListView) findViewById(R.id.list);
		mListAdapter = new CommonListDfAdapter(this, mItemList);
		mListView.setAdapter(mListAdapter);
		// The level is looked up at click time, so a new level takes over clicks without setting
		// another listener.
		mListView.setOnItemClickListener((parent, view, position, id) -> {
			Level level = currentLevel();
			if (level != null && level.clickListener != null) {
				level.clickListener.onItemClick(parent, view, position, id);
			}
		});
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// A level entered before this point has not been shown yet, so it is filled and spoken
		// now; one already shown is left alone.
		if (currentLevel() != mShownLevel) {
			postOnCreate();
		}
	}

	public void notifyNewLevelEnter(Activity activity, Level level) {
		// Drops any levels above the current depth before pushing: with [A, B, C] at depth 1,
		// entering D leaves [A, D] at depth 2. The list is not refilled here; postOnCreate does
		// that.
		while (mLevelList.size() > mCurrentLevel) {
			mLevelList.remove(mLevelList.size() - 1);
		}
		mLevelList.add(level);
		mCurrentLevel = mLevelList.size();
		mContextHelpString = level.help;
	}

	public void notifyBackToPreviousLevel(Activity activity) {
		notifyBackToPreviousLevel(activity, 1);
	}

	public void notifyBackToPreviousLevel(Activity activity, int levels) {
		// Depth never goes below 1: at depth 3, going back 5 levels lands on level 1.
		mCurrentLevel = Math.max(1, mCurrentLevel - levels);
		while (mLevelList.size() > mCurrentLevel) {
			mLevelList.remove(mLevelList.size() - 1);
		}
		Level level = currentLevel();
		mContextHelpString = level == null ? null : level.help;
	}

	/** Fills the list from the current level, shows it and speaks its prompt. */
	public void postOnCreate() {
		Level level = currentLevel();
		if (level == null || mListView == null) {
			return;
		}
		mShownLevel = level;
		if (level.onCreate != null) {
			level.onCreate.doSomethingWithItemList();
		}
		mListAdapter.notifyDataSetChanged();
		// The first row is selected, or none when the level left the list empty.
		mListView.setSelectedPosition(mItemList.isEmpty() ? CommonListView.NO_ITEM_SELECTED : 0, false, false);
		if (level.prompt != null && !level.prompt.isEmpty()) {
			// The prompt cuts off whatever is being spoken.
			SessionManager.getInstance().speakNow(level.prompt);
		}
		// Hook for subclasses, called last with the selected index, row count and depth; empty
		// here.
		promptAtSituation(mListView.getSelectedPosition(), mItemList.size(), mCurrentLevel);
	}

	protected void promptAtSituation(int index, int size, int level) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The list gets each key first; only keys it does not use reach the base class, where MENU
		// speaks the help.
		if (mListView != null && mListView.onKeyDownEvent(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (mListView != null && mListView.onKeyUpEvent(keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
