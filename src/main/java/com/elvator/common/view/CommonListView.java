/*
 * Extends ListView with its own selected position, kept in mSelectedPosition apart from ListView's
 * selection, which can be driven by keys, by touch gestures and by a timed fling task. Key events
 * enter through onKeyDownEvent and onKeyUpEvent: the key manager and the key observer see them
 * first, then direction keys move the selection by one item or by a page, and Enter or center
 * presses and clicks the item. Most touch entry points do nothing while a key was pressed within
 * the last two seconds or while a fling is running. Every change of selection goes through
 * setSelectedPosition, which swaps row backgrounds, tells the selection listener, vibrates, and
 * reads the item aloud through SessionManager, with a spoken hint chained after it. A fling runs
 * as an AsyncTask holding an identity token, and updateScrollToken replaces that token on key
 * events, on touch scrolls, on adapter changes and when a new fling starts, which stops the older
 * fling.
 */
package com.elvator.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.elvator.common.CmdListItem;
import com.elvator.common.IDmSpeakEndListener;
import com.elvator.common.ListItem;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.R;
import com.elvator.common.ScreenTools;
import com.elvator.common.SessionManager;
import com.elvator.common.TouchFormActivity;
import com.elvator.common.Util;
import com.elvator.common2.KeyEventObserver;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the key observer's listener so that digit taps reach onKeyTap.
 */
public class CommonListView extends ListView implements KeyEventObserver.OnKeyEventPressedListener {

	/**
	 * 列表的内容层（非边框）的上下偏移量，主要用于与选中项的末尾留出边距
	 */
	public static final int LIST_CONTENT_VER_PADIING = 3;
	/**
	 * isKeyFlingPossible turns true once mKeyDownCount passes 1, which is the second direction
	 * key-down before redressKeyFling resets the count.
	 */
	private static final int FLING_WITH_KEY_THRESHOLD = 1;
	/**
	 * Return codes of hasScrollToBorder; onScrollToBorder treats HAS_TO_TOP as the true flag.
	 */
	private static final int HAS_TO_TOP = 1;
	private static final int HAS_TO_BOTTOM = 2;
	private static final int NOT_TO_END = 0;
	public static final int NO_ITEM_SELECTED = -1;

	/**
	 * Static, so one toast is shared by every instance and any list's cancelToast hides it.
	 */
	private static Toast mToast;
	/**
	 * Stored as the saved background when a row had none, so a later restore sets a transparent
	 * drawable rather than null.
	 */
	private static final Drawable TRANSPARENT_DRAWABLE = new ColorDrawable(Color.TRANSPARENT);
	private Context mContext;

	private CommonViewKeyManager.OnKeyLongPressedListener mKeyLongPressedListener;

	private AdapterView.OnItemLongClickListener mOnItemLongClickListener;

	/**
	 * A non-null mReleasedItemBg marks a row as currently pressed; mUnselectedItemBg holds a row's
	 * background from before it was selected.
	 */
	private Drawable mReleasedItemBg, mPressedItemBg, mUnselectedItemBg, mSelectedItemBg;

	private OnScrollToBorderListener mScrollToBorderListener;
	private OnListFlingStoppedListener mStopListener;

	private OnSelectionStateListener mSelectionListener;
	/**
	 * 边界到达音效是否已报读完成
	 */
	private boolean hasToBorderReportFinished = true;
	/**
	 * The most recently started fling; a running task compares itself with this field to decide
	 * whether to reselect when it stops.
	 */
	private ScrollRunnable mScroller;

	private int mSelectedPosition = NO_ITEM_SELECTED;

	/**
	 * Guards mFlingToken, which the fling task reads from its worker thread and from the main
	 * thread.
	 */
	private final Object mFlingTokenLock = new byte[0];
	/**
	 * Only identity matters: each update creates a fresh object, and a fling keeps running only
	 * while its captured token is still this one.
	 */
	private Object mFlingToken;
	/**
	 * Set on key down and cleared on key up; isNavigateWithKey also needs the last key-down to be
	 * under two seconds old, so a key-up that never arrives blocks touch input for at most two
	 * seconds.
	 */
	private boolean navigateWithKey = false;
	private long lastKeyDownTime = 0;
	/**
	 * 是否处于快速滚动状态
	 */
	private boolean mScrollWithFling = false;
	/**
	 * 方向键连续按下的次数，用于判断是否进入按键滚动
	 */
	private int mKeyDownCount = 0;
	/**
	 * Holds the long-click listener's result until the next Enter or center key-up, where true
	 * turns the click into a plain release.
	 */
	private boolean mKeyLongPressedConsumed = false;
	/**
	 * Receives key down and key up events before the list does; when it returns true the list does
	 * not act on the key.
	 */
	private CommonViewKeyManager mKeyManager = new CommonViewKeyManager();
	private OnItemShowingListener mItemShowingListener;
	private KeyEventObserver keyEventObserver = new KeyEventObserver();
	/**
	 * setAdapter sets this to -1 and onDraw then sets it to the child count. Example: 10 per page
	 * and 25 items give a last page index of 2, starting at position 20.
	 */
	private int mItemCountPerPage = 10;
	/**
	 * 最后一页的页码
	 */
	private int mLastPageIndex = 10;
	/**
	 * 开始最后一页的列表项索引
	 */
	private int mFirPositionOfLastPage = 10;
	/**
	 * While true, onKeyDown and onKeyUp ignore keys, except one center-key case in onKeyUp, and
	 * the host must call onKeyDownEvent and onKeyUpEvent itself.
	 */
	private boolean isExtendsTouchFormActivity = true;

	/**
	 * 判断是否为9键盲人设备，若是将启用9键快捷操作(使用1-9)
	 */
	public static final boolean isSpecialKeyBoardDevice = Util.getBuildKey().equals("NOAIN_NOAIN X7-C_NOAIN_X7-C")
			|| Util.getBuildKey().equals("N11_N11_N11") || Util.getBuildKey().equals("alps_HT-F8_HT-F8")
			|| Util.getBuildKey().equals("alps_HT-F8_full_nx35asm") || Util.getBuildKey().equals("alps_MY-2016_MY-2016")
			|| Util.getBuildKey().equals("alps_DM-2016_DM-2016")
			|| Util.getBuildKey().equals("SPRD_NOAIN F2016_sp9830aef_5m_volte_cmcc")
			|| Util.isElvatorKeyboardDevice();
	/**
	 * Created without a Looper argument, so posted work runs on the thread that built the view.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * When false, readSelectedItem speaks only the item text and adds no hint.
	 */
	private boolean enterPromtEnabled = true;
	/**
	 * Posted one second after a level-2 hint starts; cancelToast removes it if the selection
	 * changes first.
	 */
	private final Runnable toastRunnable = new Runnable() {
		@Override
		public void run() {
			ListItem listItem = getSelectedListItem();
			if (listItem != null) {
				showDetailedIntro(listItem.getDetailedIntro());
			}
		}
	};
	/**
	 * Groups: 1 is a setting key, 2 its default, 3 the text used when the setting is true, 4 the
	 * text used when false, separated by a full-width semicolon.
	 */
	private Pattern toastPattern = Pattern.compile("^\\[k(.+),(true|false)\\](.+)；(.+)$");
	/**
	 * isHintSpeaking is true only while the hint itself is spoken; hintUtteranceId is the id of
	 * the item speech that the hint must follow, or -1 when no hint is pending.
	 */
	private boolean isHintSpeaking = false;
	private int hintUtteranceId = -1;
	private final IDmSpeakEndListener iHintSpeakEndListener = new IDmSpeakEndListener() {
		@Override
		public void onFinished(int text, int code) {
			isHintSpeaking = false;
		}
	};
	private String hintText;
	/**
	 * Starts the hint only when the finished utterance is the stored item speech and code is 0;
	 * readSelectedItem sets the id to -1 when there is no hint, so an older utterance finishing
	 * cannot start a stale hint.
	 */
	private final IDmSpeakEndListener iDmSpeakEndListener = new IDmSpeakEndListener() {

		@Override
		public void onFinished(int speakId, int code) {
			if (hintUtteranceId == speakId && code == 0 && !TextUtils.isEmpty(hintText)) {
				isHintSpeaking = true;
				SessionManager.getInstance().speakNow(0, hintText, iHintSpeakEndListener);
			}
		}
	};

	/**
	 * Each constructor finishes in init; a view built with this one has no attributes and uses the
	 * default pressed color.
	 */
	public CommonListView(Context context) {
		super(context);
		init(context, null);
	}

	public CommonListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CommonListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Links the long-press handler to the key manager and this view to the key observer, then sets
	 * the row backgrounds.
	 */
	private void init(Context context, AttributeSet attrs) {
		mContext = context;
		mKeyManager.setOnKeyLongPressedListener(new CommonListOnKeyLongPressedlistener());
		keyEventObserver.setOnKeyLongPressedListener(this);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonListView);
			Resources res = getResources();
			// If the theme matches neither known value, mSelectedItemBg keeps its previous value,
			// which starts as null.
			setSelectedItemBgbyTheme();
			Drawable pressedBg = a.getDrawable(R.styleable.CommonListView_pressed_item_bg);
			mPressedItemBg = pressedBg == null ? new ColorDrawable(res.getColor(R.color.common_list_item_bg_pressed)) : pressedBg;
			a.recycle();
		} else {
			setSelectedItemBgbyTheme();
			mPressedItemBg = new ColorDrawable(getResources().getColor(R.color.common_list_item_bg_pressed));
		}
		// A transparent selector stops ListView from drawing its own highlight; selection is shown
		// only by the backgrounds that setToSelectedView swaps in.
		setSelector(new ColorDrawable(getResources().getColor(R.color.transparent)));
	}

	/**
	 * Removes a detail toast still waiting to be posted as well as the one on screen.
	 */
	private void cancelToast() {
		mHandler.removeCallbacks(toastRunnable);

		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
	}

	/**
	 * With no selection it speaks a notice and returns; otherwise it stops the hint, plays the
	 * click effect and calls the click listener.
	 */
	private void clickItem() {
		if (mSelectedPosition == NO_ITEM_SELECTED) {
			SessionManager.getInstance().speakNow(mContext.getString(R.string.no_selected_items));
			return;
		}

		cancelSpeakHint();

		Util.speakEffect(Util.EffectType.EFFECT_TYPE_TB_VIEW_CLICKED);
		OnItemClickListener listener = getOnItemClickListener();
		if (listener != null) {
			// The view argument is null when the selected row is off screen.
			listener.onItemClick(this, getMySelectedView(), mSelectedPosition, getAdapter().getItemId(mSelectedPosition));
			// Exposing runs after the listener returns, on a later message, so it sees any layout
			// change the listener caused.
			exposeItemLater(mSelectedPosition);
		}
	}

	/**
	 * 根据item的位置将其显示在最适当的位置 包括当前列表项是否显示不全，当前列表项是否为最后一项，当前列表项之后是否有足够的空间用来显示
	 * 
	 * @param pos
	 */
	private void exposeItem(int pos) {
		// Acts only for a valid position at or beyond the first or last visible position; rows
		// fully inside the visible range are left where they are.
		int firstPos = getFirstVisiblePosition();
		int lastPos = getLastVisiblePosition();

		/**
		 * 焦点改变且不在显示范围内的情况下
		 */
		if (withinRange(pos) && (pos <= firstPos || pos >= lastPos)) {
			// Null when pos is above the first or below the last visible position, since no child
			// exists for it.
			View child = getItemView(pos);

			int minTop = getPaddingTop() + LIST_CONTENT_VER_PADIING;
			int maxBottom = getHeight() - LIST_CONTENT_VER_PADIING - getPaddingBottom();

			/**
			 * 跳到有子项的上一个，但这个项在顶端显示不全或者不是是列表第一项， 需要整个选项部分都显示出来
			 */
			if (pos < firstPos || (child != null && (child.getTop() < minTop || child.getHeight() > maxBottom - getPaddingTop()))) {
				// Puts the row at the top margin when it lies above the screen, is cut off at the
				// top, or is taller than the usable height.
				setSelectionFromTop(pos, minTop);
			} else if (pos > lastPos) {
				// 先移到底部，之后再检查一次位置
				setSelectionFromTop(pos, maxBottom);
				// Rows below the screen have no child until the next layout, so a second pass
				// measures the now-laid-out row and lifts it up by its height if it sticks out at
				// the bottom.
				exposeItemLater(pos);
			} else if (child.getBottom() > maxBottom) {
				/**
				 * 显示不全且位于底部时向上移，尽量避免遮蔽选项
				 */
				setSelectionFromTop(pos, maxBottom - child.getHeight());
			}
		}
	}

	/**
	 * 取完整显示的列表项下标
	 */
	private int getFirstFullyVisiblePosition() {
		// Returns -1 when nothing is selected. Example: first visible position 4 with its top at
		// -12 px returns 5; with its top at 0 it returns 4.
		if (mSelectedPosition == NO_ITEM_SELECTED)
			return -1;

		int firPos = getFirstVisiblePosition();
		View v = getItemView(firPos);
		if (v == null || v.getTop() < 0)
			firPos += 1;

		return firPos;
	}

	private View getItemView(int position) {
		// Turns an adapter position into a child index; getChildAt gives null for indexes outside
		// the children, so positions off screen or -1 give null.
		int child = position - getFirstVisiblePosition();
		return getChildAt(child);
	}

	/**
	 * 处理提示的过程中的转换TIME_GOT_UPDATE_QII=时间已更新,[k!ENABLE_VIBRATE,true]定时器已启动；[k!ENABLE_VIBRATE,true]定时器已停止
	 * 
	 * @param toast
	 * @return
	 */
	private String getRealDetailedIntro(String toast) {
		// Null, empty and non-matching text is returned unchanged. Example: "[kmy_key,false]A；B"
		// looks up setting my_key with default false and returns A if it is true, else B. The
		// pattern is anchored at both ends, so any text before the bracket prevents a match.
		if (!TextUtils.isEmpty(toast)) {
			Matcher m = toastPattern.matcher(toast);
			if (m.find()) {
				String key = m.group(1);
				boolean value = Boolean.valueOf(m.group(2));
				String a = m.group(3);
				String b = m.group(4);
				toast = SessionManager.getInstance().GBool(key, value) ? a : b;
			}
		}

		return toast;
	}

	/**
	 * 滚动时是否到达了边界
	 * 
	 * @param distance:滚动偏移量大于0时，为向上滚动，小于0为向下滚动
	 * @return 碰到上边向下滚动：HAS_TO_TOP ; 碰到下边向上滚动时HAS_TO_BOTTOM;
	 *         向下滚动时没到底部：NOT_TO_END;向上滚动时没到顶部: NOT_TO_END;
	 */
	private int hasScrollToBorder(int distance) {
		// Bottom is checked first: if the last adapter item is visible, its bottom is within the
		// view height and distance is negative, the result is HAS_TO_BOTTOM. Example: distance -8
		// with the last row's bottom equal to the height.
		if (getAdapter() == null)
			return NOT_TO_END;

		if (getLastVisiblePosition() == getAdapter().getCount() - 1) {
			View v = getChildAt(getChildCount() - 1);
			if (v != null && v.getBottom() <= getHeight() && distance < 0)
				return HAS_TO_BOTTOM;
		}

		if (getFirstVisiblePosition() == 0) {
			View v = getChildAt(0);
			if (v != null && v.getTop() >= 0 && distance > 0)
				return HAS_TO_TOP;
		}

		return NOT_TO_END;
	}

	/**
	 * 选项到头时提示
	 * 
	 * @param isEnd 传给监听器的边界标志，为true时播放向上的边界音
	 * @param playTone 未使用
	 */
	private void onScrollToBorder(boolean isEnd, boolean playTone) {
		// The listener's text is spoken only if it is non-null; the border sound plays either way.
		if (getAdapter() == null)
			return;

		String speak = mScrollToBorderListener != null ? mScrollToBorderListener.onScrollToEnd(this, isEnd, getAdapter().getCount()) : null;
		reportScrollToBorder(isEnd, playTone, speak);
	}

	/**
	 * Posted so it runs after the scroll's layout; it selects the first fully visible row if that
	 * differs, reading it only when no fling is running, since setSelectedPosition checks the
	 * fling flag.
	 */
	private void onScrollingOnScreen(final boolean playSound) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				int firPos = getFirstFullyVisiblePosition();
				if (firPos != mSelectedPosition) {
					playScrollSound();
					setSelectedPosition(firPos, firPos != mSelectedPosition, false);
				}
			}
		});
	}

	private void pageDown() {
		// Example with 10 per page and 25 items: selection 13 turns to page 2 at position 20;
		// selection 23 reports the border and also jumps to 20; selection 20 only reports the
		// border. With no selection, integer division gives page 1.
		int position = mSelectedPosition / mItemCountPerPage + 1;

		if (position > mLastPageIndex) {
			onScrollToBorder(false, false);
			position = (mSelectedPosition == mFirPositionOfLastPage) ? (mLastPageIndex + 1) : mLastPageIndex;
		}

		if (position <= mLastPageIndex)
			turnToPage(position);
	}

	private void pageUp() {
		// Example with 10 per page: selection 13 turns to page 0; selection 5 reports the border
		// and jumps to 0; selection 0 only reports the border.
		int position = mSelectedPosition / mItemCountPerPage - 1;

		if (position < 0) {
			onScrollToBorder(true, false);
			position = mSelectedPosition == 0 ? -1 : 0;
		}

		if (position >= 0)
			turnToPage(position);
	}

	/**
	 * 滚动时播放提示音，音调随选中项在列表中的位置变化
	 */
	private void playScrollSound() {
		if (getAdapter() == null) {
			return;
		}
		// The value grows with position: item 5 of 20 gives 0.75, and it ranges from 0.5 to just
		// under 1.5.
		float fLR = ((float) mSelectedPosition / getAdapter().getCount()) * 1f + 0.5f;
		SessionManager.getInstance().soundNow(Util.EffectType.EFFECT_TYPE_TB_VIEW_SCROLLED_TONE, 1.0f, fLR, true);
	}

	private void pressItem() {
		View v = getMySelectedView();
		// The null check saves the original background only once, so repeated presses do not save
		// the pressed drawable over it; releaseItem restores it.
		if (v != null && mReleasedItemBg == null) {
			// 检查并保存之前的背景
			mReleasedItemBg = v.getBackground();
			mReleasedItemBg = mReleasedItemBg == null ? TRANSPARENT_DRAWABLE : mReleasedItemBg;

			v.setBackgroundDrawable(mPressedItemBg);
		}
	}

	/**
	 * 重置因触摸而造成滚动后的选项状态
	 */
	private void redressFingerFling() {
		// If the stopped fling lands on the row already selected, the selection is cleared first
		// so setSelectedPosition sees a change and restyles and reads the row. The fling flag is
		// cleared first so that reading is not skipped.
		if (mScrollWithFling) {
			mScrollWithFling = false;

			int pos = getFirstFullyVisiblePosition();
			if (pos == mSelectedPosition) {
				setToUnselectedView(getMySelectedView());
				mSelectedPosition = NO_ITEM_SELECTED;
			}
			setSelectedPosition(pos);
			if (mStopListener != null) {
				mStopListener.onListFlingStopped(getFirstVisiblePosition(), getLastVisiblePosition());
			}
		}
	}

	/**
	 * Page keys snap the selection to the start of its page; arrow keys keep the same position, so
	 * only the effect and the reading run. The key count is reset even when no fling was running.
	 */
	private void redressKeyFling(boolean pageAndPos) {
		if (mScrollWithFling) {
			mScrollWithFling = false;
			// Lets the border speech play again after a fling that muted it.
			shouldSpeakToBorder = true;
			if (pageAndPos)
				turnToPage(mSelectedPosition / mItemCountPerPage);
			else
				setSelectedPosition(mSelectedPosition);

			if (mStopListener != null) {
				mStopListener.onListFlingStopped(getFirstVisiblePosition(), getLastVisiblePosition());
			}
		}
		mKeyDownCount = 0;
	}

	/**
	 * The row's background is restored at once and the click runs on a later message.
	 */
	private void releaseAndClickItem() {
		releaseItem();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				clickItem();
			}
		});
	}

	private boolean isKeyFlingPossible() {
		return mKeyDownCount > FLING_WITH_KEY_THRESHOLD;
	}

	private boolean isNavigateWithKey() {
		// Math.abs keeps the two-second window bounded if the clock moves backward.
		return navigateWithKey && Math.abs(System.currentTimeMillis() - lastKeyDownTime) < 1000 * 2;
	}

	private void longPressItem() {
		// Only the long-click listener stored by setOnItemLongClickListener is used here; its
		// result decides whether the next Enter key-up still clicks.
		if (mOnItemLongClickListener != null && mSelectedPosition != NO_ITEM_SELECTED) {
			mKeyLongPressedConsumed = mOnItemLongClickListener.onItemLongClick(this, getMySelectedView(), mSelectedPosition,
					getAdapter().getItemId(mSelectedPosition));
		}
	}

	private void releaseItem() {
		View v = getMySelectedView();
		if (v != null && mReleasedItemBg != null) {
			v.setBackgroundDrawable(mReleasedItemBg);
		}
		// Cleared in every case so that the next press saves the background again.
		mReleasedItemBg = null;
	}

	/**
	 * 检查列表是否有元素，为空时清除选中
	 * 
	 * @return true 选项列表存在元素,false 其余情况
	 */
	private boolean reportIfListIsEmpty() {
		// A null adapter returns false without touching the selection; an empty one also clears
		// the selection.
		if (getAdapter() == null) {
			return false;
		}
		if (getAdapter().getCount() > 0) {
			return true;
		} else {
			setSelectedPosition(NO_ITEM_SELECTED);
			return false;
		}
	}

	/**
	 * 碰到边界时是否报读提示
	 */
	private boolean shouldSpeakToBorder = true;

	// 到达边界时播放边界音，并报读监听器给出的提示
	private void reportScrollToBorder(boolean toUp, boolean playTone, String speak) {
		// The sound plays on every call; speech needs the speak flag and no border speech still
		// playing, and the finished flag stays false until the speech-end runnable runs, so
		// repeated hits do not pile up.
		if (toUp) {
			SessionManager.getInstance().soundNow(Util.EffectType.EFFECT_TYPE_TB_CHIME_UP, true);
		} else {
			SessionManager.getInstance().soundNow(Util.EffectType.EFFECT_TYPE_TB_CHIME_DOWN, true);
		}

		if (shouldSpeakToBorder && hasToBorderReportFinished) {
			hasToBorderReportFinished = false;
			if (speak != null) {
				SessionManager.getInstance().speakNowToEndWithRunnable(speak, new Runnable() {
					@Override
					public void run() {
						hasToBorderReportFinished = true;
					}
				});
			} else {
				hasToBorderReportFinished = true;
			}

			// 快速滚动中碰到边界只提醒一次
			if (mScrollWithFling) {
				// Mutes later border speech until redressKeyFling or the fling task's
				// onPostExecute sets the flag back.
				shouldSpeakToBorder = false;
			}

		}
	}

	private void scrollWithKey() {
		// Counts direction key-downs while something is selected; on the second one the list
		// enters key-fling mode and queued speech is cleared, and setSelectedPosition then stops
		// reading each item.
		if (mSelectedPosition != NO_ITEM_SELECTED) {
			mKeyDownCount++;
			if (!mScrollWithFling && isKeyFlingPossible()) {
				mScrollWithFling = true;
				SessionManager.getInstance().clearRemainSpeakItems();
			}
		}
	}

	private void selectItem(int pos) {
		// Exposes the stored position, not pos, because setSelectedPosition ignores out-of-range
		// values.
		setSelectedPosition(pos);
		exposeItemLater(mSelectedPosition);
	}

	/**
	 * 选中前一项
	 * 
	 * @return
	 */
	private boolean selectLastItem() {
		if (!reportIfListIsEmpty()) {
			return false;
		}
		if (getAdapter() == null) {
			return false;
		}
		int itemCount = getAdapter().getCount();
		// Wraps around: with 5 items, 3 goes to 2, 0 goes to 4, and no selection goes to 0.
		selectItem(mSelectedPosition > 0 ? mSelectedPosition - 1 : (mSelectedPosition == 0 ? itemCount - 1 : 0));
		return true;
	}

	/**
	 * 选中后一项
	 * 
	 * @return
	 */
	private boolean selectNextItem() {
		if (!reportIfListIsEmpty()) {
			return false;
		}
		if (getAdapter() == null) {
			return false;
		}
		int itemCount = getAdapter().getCount();
		// With 5 items, 4 wraps to 0 after reporting the border with the true flag, and no
		// selection (-1) goes to 0.
		int nextPos = (mSelectedPosition + 1) % itemCount;
		if (mSelectedPosition == itemCount - 1) {
			onScrollToBorder(true, false);
		}
		selectItem(nextPos);
		return true;
	}

	private void showDetailedIntro(String detailedIntro) {
		// Any earlier toast is cancelled even when the new text is empty.
		cancelToast();

		if (TextUtils.isEmpty(detailedIntro))
			return;

		mToast = Toast.makeText(getContext().getApplicationContext(), getRealDetailedIntro(detailedIntro), Toast.LENGTH_LONG);
		mToast.show();
	}

	/**
	 * 翻到指定的页码 首先通过时页码来计算获得页首的列表项索引值
	 * 
	 * @param page
	 */
	private void turnToPage(int page) {
		// Example: page 2 with 10 per page selects 20 and places it 3 px below the list top; a
		// position past the end is ignored and the current selection is scrolled instead.
		setSelectedPosition(page * mItemCountPerPage);
		setSelectionFromTop(mSelectedPosition, LIST_CONTENT_VER_PADIING);
	}

	private Object updateScrollToken() {
		// Assigning a new object is enough to stop any fling holding the previous token.
		synchronized (mFlingTokenLock) {
			return mFlingToken = new byte[0];
		}
	}

	private boolean withinRange(int position) {
		ListAdapter adapter = getAdapter();
		// True for a valid index, or for -1 when the adapter is null or empty. Example with 3
		// items: 2 is true, 3 and -1 are false.
		return adapter == null && position == NO_ITEM_SELECTED || adapter != null && position >= 0 && position < adapter.getCount()
				|| (adapter != null && adapter.getCount() == 0 && position == NO_ITEM_SELECTED);
	}

	public void cancelSpeakHint() {
		// If a hint is being spoken, clears the flag and issues a new speakNow call; any toast is
		// cancelled in every case.
		if (isHintSpeaking) {
			isHintSpeaking = false;
			SessionManager.getInstance().speakNow("[p50]");
		}

		cancelToast();
	}

	/**
	 * 
	 * 单击选项，先显示按下状态，稍后释放并触发点击
	 */
	public void clickItemOnScreen() {
		// The pressed background shows for 100 ms before release and click.
		if (isNavigateWithKey() || mScrollWithFling) {
			return;
		}
		if (reportIfListIsEmpty()) {
			pressItem();
			// 延迟一段时间再释放并点击
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					releaseAndClickItem();
				}
			}, 100);
		}
	}

	/**
	 * Posted so it runs after any pending layout from the selection change.
	 */
	public void exposeItemLater(final int pos) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				exposeItem(pos);
			}
		});
	}

	/**
	 * 触屏滑动快速翻页时，上下翻页，到顶或到底就停止滚动了
	 * 
	 * @param vy
	 */
	public void flingOnScreen(float vy) {

		// Selects item 0 if nothing is selected, even while key navigation blocks the fling.
		if (getAdapter() == null) {
			return;
		}

		if (mSelectedPosition == -1 && getAdapter().getCount() > 0) {
			selectItem(0);
		}

		if (!isNavigateWithKey()) {
			mScrollWithFling = true;
			SessionManager.getInstance().clearRemainSpeakItems();

			// The velocity is converted to dp before ScrollRunnable scales it.
			int speed = ScreenTools.pixToDp(getContext(), (int) vy);
			// Building the task replaces the shared token, so an older fling stops at its next
			// step and, no longer being mScroller, skips reselection.
			mScroller = new ScrollRunnable();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// A new executor lets this task start while an older one finishes, instead of
				// waiting behind it on the shared serial executor.
				mScroller.executeOnExecutor(Executors.newCachedThreadPool(), speed);
			} else {
				mScroller.execute(speed);
			}
		}
	}

	/**
	 * Null when nothing is selected or the selected row is not laid out on screen.
	 */
	public View getMySelectedView() {
		return getItemView(mSelectedPosition);
	}

	/**
	 * @return the itemShowingListener
	 */
	public OnItemShowingListener getOnItemShowingListener() {
		return mItemShowingListener;
	}

	// 获取列表项的id用于帮助信息
	public int getSelectedHelperId() {
		// Returns 0 when the position is invalid or the item is not a CmdListItem.
		CommonListAdapter adapter = (CommonListAdapter) getAdapter();
		if (mSelectedPosition >= 0 && mSelectedPosition < adapter.getCount()) {
			Object obj = adapter.getItem(mSelectedPosition);
			if (obj instanceof CmdListItem) {
				CmdListItem li = (CmdListItem) obj;
				return li.cmdStrId;
			}
		}
		return 0;
	}

	/**
	 * 列表的报读文本
	 * 
	 * @return
	 */
	public String getSelectedItemSpeakString() {
		// Returns empty text with no selection and null if the item gives no text. Otherwise the
		// item text is joined with the serial-number text, placed before or after it by the
		// settings. Example: position 2 of 7 formats the string with 3 and 7.
		String speakString = "";
		if (mSelectedPosition != -1) {
			boolean promptIndex = SessionManager.getInstance().getConfigSerialPromptEnabled();
			boolean promptFirst = SessionManager.getInstance().getConfigPromptAtFirst();
			int index = mSelectedPosition;

			CommonListAdapter colAdapter = (CommonListAdapter) getAdapter();
			int itemCount = colAdapter.getCount();

			CommonListItem citem = ((CommonListItem) colAdapter.getItem(mSelectedPosition));
			String indexsb = "[n2]" + getContext().getResources().getString(R.string.clv_serial_num_report, (index + 1), itemCount);

			// An item can opt out of the serial number even when the setting is on.
			if (citem.notToReportSerialNum())// 允许个别不报读序号
			{
				promptIndex = false;
			}

			speakString = citem.getCommonSpeakString(getContext());

			if (speakString == null) {
				return null;
			}

			StringBuilder sb = new StringBuilder();
			if (promptIndex) {
				if (promptFirst) {
					sb.append(indexsb).append("[n0]").append(speakString);
				} else {
					sb.append("[n0]").append(speakString).append(indexsb);
				}
			} else {
				sb.append(speakString);
			}
			speakString = sb.toString();
		}
		return speakString;
	}

	/**
	 * @return the mSelectedListItem
	 */
	public ListItem getSelectedListItem() {
		// setAdapter accepts only CommonListAdapter, so this cast holds for any adapter set
		// through it.
		CommonListAdapter adapter = (CommonListAdapter) getAdapter();
		if (adapter == null) {
			return null;
		}
		if (mSelectedPosition >= 0 && mSelectedPosition < adapter.getCount()) {
			return (ListItem) adapter.getItem(mSelectedPosition);
		}
		return null;
	}

	/**
	 * @return the mSelectedPosition
	 */
	public int getSelectedPosition() {
		return mSelectedPosition;
	}

	@Override
	public View getSelectedView() {
		return getItemView(mSelectedPosition);
	}

	public boolean isEnterPromtEnabled() {
		return enterPromtEnabled;
	}

	public boolean isFling() {
		return mScrollWithFling;
	}

	public void longPressItemOnScreen() {
		// Restores the pressed background first; the long click runs on a later message.
		if (isNavigateWithKey() || mScrollWithFling) {
			return;
		}
		if (reportIfListIsEmpty()) {
			releaseItem();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					longPressItem();
				}
			});
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// Page size is measured only once after setAdapter. Example: 8 children and 25 items give
		// last page (25-1)/8 = 3 starting at 24.
		if (mItemCountPerPage < 0 && getChildCount() > 0) {
			mItemCountPerPage = getChildCount();
			mLastPageIndex = (getAdapter().getCount() - 1) / mItemCountPerPage;
			mFirPositionOfLastPage = mLastPageIndex * mItemCountPerPage;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the default flag true this returns false and leaves the key to the host.
		if (!isExtendsTouchFormActivity) {
			return onKeyDownEvent(keyCode, event);
		}
		return false;
	}

	public final boolean onKeyDownEvent(int keyCode, KeyEvent event) {

		// Replacing the token first stops any touch fling before the key is handled.
		updateScrollToken();
		keyEventObserver.onKeyDown(keyCode, event);
		if (mKeyManager.onKeyDown(this, keyCode, event)) {
			return true;
		}
		// Reached only when the key manager did not consume the key.
		navigateWithKey = true;
		lastKeyDownTime = System.currentTimeMillis();
		if (keyCode == TouchFormActivity.getUpKeyCodeStatic()) { // 选择至上
			scrollWithKey();
			selectLastItem();
		} else if (keyCode == TouchFormActivity.getDownKeyCodeStatic()) {// 选择至下
			scrollWithKey();
			selectNextItem();
		} else if (keyCode == TouchFormActivity.getLeftKeyCodeStatic()) { // 向上翻页
			scrollWithKey();
			pageUp();
		} else if (keyCode == TouchFormActivity.getRightKeyCodeStatic()) { // 向下翻页
			scrollWithKey();
			pageDown();
		} else if (keyCode == TouchFormActivity.getEnterKeyCodeStatic() || keyCode == TouchFormActivity.getCenterKeyCodeStatic()) {
			// 若没有Item选中，直接跳出
			if (reportIfListIsEmpty()) {
				// Key-down ends any key fling and shows the pressed background; the click itself
				// happens on key-up.
				redressKeyFling(false);
				pressItem();
			}
		} else {
			// Other keys return false so the caller can handle them.
			return false;
		}
		return true;
	}

	@Override
	public boolean onKeyTap(int keyCode) {
		// Returns true for any digit on these devices, even if the position does not exist.
		int targetPosition = -1;
		// Digit 1 selects position 0, 9 selects 8, and 0 selects 9.
		if (isSpecialKeyBoardDevice && keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			targetPosition = keyCode == KeyEvent.KEYCODE_0 ? 9 : keyCode - KeyEvent.KEYCODE_1;
			// clickItem(int) clicks only if the selection moved to that position, so a digit past
			// the list end only selects nothing.
			clickItem(targetPosition);
		}

		return targetPosition != -1;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// While the flag is false every key goes to onKeyUpEvent.
		if (!isExtendsTouchFormActivity) {
			return onKeyUpEvent(keyCode, event);
		}

		// On one build key the center key is forwarded to a ListTouchFormActivity host when there
		// is one, and handled here otherwise.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && "SPRD_NOAIN F2016_sp9830aef_5m_volte_cmcc".equals(Util.getBuildKey())) {
			if (mContext instanceof ListTouchFormActivity) {
				((ListTouchFormActivity) mContext).onKeyUp(keyCode, event);
				return false;
			}

			return onKeyUpEvent(keyCode, event);
		}

		return false;
	}

	public final boolean onKeyUpEvent(int keyCode, KeyEvent event) {
		// Runs the same token, observer and key-manager steps as key-down before the list's own
		// handling.
		updateScrollToken();
		keyEventObserver.onKeyUp(keyCode, event);
		if (mKeyManager.onKeyUp(this, keyCode, event)) {
			return true;
		}
		navigateWithKey = false;

		if (keyCode == TouchFormActivity.getUpKeyCodeStatic() || keyCode == TouchFormActivity.getDownKeyCodeStatic()) {
			// Arrow keys reselect in place and page keys snap to the page start.
			redressKeyFling(false);
		} else if (keyCode == TouchFormActivity.getLeftKeyCodeStatic() || keyCode == TouchFormActivity.getRightKeyCodeStatic()) {
			redressKeyFling(true);
		} else if (keyCode == TouchFormActivity.getEnterKeyCodeStatic() || keyCode == TouchFormActivity.getCenterKeyCodeStatic()) {
			// 长按已被处理时不再触发点击
			if (mSelectedPosition != NO_ITEM_SELECTED) {
				// A consumed long press turns the release into a restore of the background without
				// a click.
				if (!mKeyLongPressedConsumed) {
					releaseAndClickItem();
				} else {
					releaseItem();
				}
			}
			// Reset on every Enter or center key-up, even with no selection.
			mKeyLongPressedConsumed = false;
		} else {
			return false;
		}

		return true;
	}

	public void pageDownOnScreen() {

		// Ignored with no selection, so pageDown's handling of -1 is reached only from keys.
		if (isNavigateWithKey() || mScrollWithFling) {
			return;
		}

		/* 当前无选中时不响应 */
		if (mSelectedPosition != NO_ITEM_SELECTED) {
			pageDown();
		}
	}

	public void pageUpOnScreen() {

		if (isNavigateWithKey() || mScrollWithFling) {
			return;
		}

		/* 当前无选中时不响应 */
		if (mSelectedPosition != NO_ITEM_SELECTED) {
			pageUp();
		}
	}

	public void pressItemOnScreen() {
		// Ignored with no selection, during key navigation and during a fling.
		if (isNavigateWithKey() || mScrollWithFling || mSelectedPosition == NO_ITEM_SELECTED) {
			return;
		}
		pressItem();
	}

	public void readSelectedItem() {
		// A CmdListItem with a touch action runs that action in place of any speech.
		ListItem selectedItem = getSelectedListItem();
		boolean speedLinkProcessed = false;
		if (selectedItem != null && selectedItem instanceof CmdListItem) {
			CmdListItem c = (CmdListItem) selectedItem;
			if (c.iTouchAction != null) {
				c.iTouchAction.doSomething(c);
				speedLinkProcessed = true;
			}
		}
		cancelToast();
		if (!speedLinkProcessed) {
			String speakString = getSelectedItemSpeakString();
			if (speakString != null) {
				// Level 0 gives plain speech; level 2 also adds the detailed intro and its toast.
				int reportLevel = SessionManager.getInstance().GInt("ReportOperateTipLevel", 0);
				// Plain speech also clears hintUtteranceId so no hint follows it.
				if (reportLevel == 0 || !isEnterPromtEnabled() || selectedItem == null || !selectedItem.isClickable()) {
					hintUtteranceId = -1;
					SessionManager.getInstance().speakNow(speakString);
					return;
				}

				StringBuilder sb = new StringBuilder();

				if (isSpecialKeyBoardDevice) {
					// Digit keys reach only positions 0 to 9, so the number hint is limited to
					// them.
					if (mSelectedPosition < 10) {
						sb.append(mContext.getString(R.string.by_number_or_center_key));
					} else {
						sb.append(mContext.getString(R.string.press_ok));
					}
				} else {
					sb.append(SessionManager.getInstance().GBool("pref_single_tap", false) ? mContext.getString(R.string.click)
							: mContext.getString(R.string.double_click));
				}

				// Only one action is added, checked in this order: on/off switch, switchable,
				// selectable.
				if (selectedItem.isSwitchOnOff()) {
					sb.append(selectedItem.isSelected() ? mContext.getString(R.string.close) : mContext.getString(R.string.switch_on));
				} else if (selectedItem.isSwitchable()) {
					sb.append(mContext.getString(R.string.do_switch));
				} else if (selectedItem.isSelectable()) {
					sb.append(selectedItem.isSelected() ? mContext.getString(R.string.uncheck) : mContext.getString(R.string.select));
				}

				if (selectedItem.isLongClickable()) {
					sb.append(",").append(isSpecialKeyBoardDevice ? mContext.getString(R.string.press_and_hold_th) : mContext.getString(R.string.tap_and_hold));
					sb.append(selectedItem.isMultiSelectable() ? (selectedItem.isInMultiMode() ? mContext.getString(R.string.exit_multi_select_m)
							: mContext.getString(R.string.enter_multi_select)) : mContext.getString(R.string.popup_more_actions));
				}

				if (reportLevel == 2) {
					String detailIntro = getRealDetailedIntro(selectedItem.getDetailedIntro());
					if (!TextUtils.isEmpty(detailIntro)) {
						sb.append(",").append(detailIntro);
						// The toast is scheduled only when the detailed intro has text.
						mHandler.postDelayed(toastRunnable, 1000);
					}

				}

				hintText = sb.toString();
				// The returned id is stored so iDmSpeakEndListener can speak the hint when this
				// utterance ends.
				hintUtteranceId = SessionManager.getInstance().speakNow(0, speakString + "[p500]", iDmSpeakEndListener);
			}
		}
	}

	public void releaseItemOnScreen() {

		if (isNavigateWithKey() || mScrollWithFling || mSelectedPosition == NO_ITEM_SELECTED) {
			return;
		}
		releaseItem();
	}

	protected void scroll(int delta) {

		// Positive delta anchors the first visible row and moves its top down by delta; negative
		// anchors the last. Example: first row at top -20 with delta 8 moves to -12.
		int index = delta > 0 ? getFirstVisiblePosition() : getLastVisiblePosition();

		if (getItemView(index) != null) {
			setSelectionFromTop(index, getItemView(index).getTop() + delta);
		}
	}

	/**
	 * 单手指触碰屏幕，上下滑动列表
	 * 
	 * @param distanX 横坐标偏移
	 * @param delta 纵坐标偏移
	 * @return true 正常滚动处理，不是边缘，false 处于边缘，滚动操作不执行
	 */
	public boolean scrollOnScreen(int distanX, int delta) {

		// Returns false with no adapter, during key navigation or for zero delta, and true only
		// when the list actually scrolled.
		if (getAdapter() == null) {
			return false;
		}

		// Item 0 is selected even when key navigation then blocks the scroll.
		if (mSelectedPosition == -1 && getAdapter().getCount() > 0) {
			selectItem(0);
		}

		if (isNavigateWithKey()) {
			return false;
		}

		if (0 == delta) {
			return false;
		}

		// Stops any running fling before the finger moves the list.
		updateScrollToken();
		boolean scrollSuc = scrollWithBorderChecking(distanX, delta);
		onScrollingOnScreen(true);
		return scrollSuc;
	}

	/**
	 * 滚动时的边界判断，越界后跳出，停止滚动，否则正常滚动控件
	 * 
	 * @param distanX
	 * @param delta
	 * @return
	 */
	protected boolean scrollWithBorderChecking(int distanX, int delta) {
		int border = hasScrollToBorder(delta);
		if (border != NOT_TO_END) // 碰到边界线了
		{
			// The border sound needs a mostly vertical move. Example: delta 10 with distanX 30
			// stays silent.
			if (Math.abs(delta) > Math.abs(distanX)) {
				onScrollToBorder(border == HAS_TO_TOP, true);
			}
			return false;
		} else {
			scroll(delta);
			return true;
		}
	}

	/**
	 * 触屏选中指定项，按键导航或快速滚动时不响应
	 */
	public void selectItemOnScreen(int pos) {
		// Any pos is passed on; setSelectedPosition ignores out-of-range values.
		if (isNavigateWithKey() || mScrollWithFling) {
			return;
		}

		selectItem(pos);
	}

	public boolean selectLastItemOnScreen() {

		if (!isNavigateWithKey() && !mScrollWithFling) {
			return selectLastItem();
		}
		return false;
	}

	public boolean selectNextItemOnScreen() {
		if (!isNavigateWithKey() && !mScrollWithFling) {
			return selectNextItem();
		}
		return false;
	}

	public void setEnterPromtEnabled(boolean enterPromtEnabled) {
		this.enterPromtEnabled = enterPromtEnabled;
	}

	public void setExtendsTouchFormActivity(boolean isExtendsTouchFormActivity) {
		this.isExtendsTouchFormActivity = isExtendsTouchFormActivity;
	}

	public void setItemsData(List<? extends ListItem> list) {
		// Each call builds a new adapter, which resets selection and page size through setAdapter.
		setAdapter(new CommonListDfAdapter(getContext(), list));
	}

	public void setItemsData(int[] titleIds) {
		setAdapter(new CommonListDfAdapter(getContext(), titleIds));
	}

	/**
	 * 设置选项被长时间按住后的触发事件
	 * 
	 * @param l OnItemLongClickListener will be invoked when the item in this
	 * view has been clicked and held.
	 */
	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener l) {
		// Kept here rather than given to ListView, so it is called only from longPressItem.
		mOnItemLongClickListener = l;
	}

	/**
	 * @param itemShowingListener the itemShowingListener to set
	 */
	public void setOnItemShowingListener(OnItemShowingListener itemShowingListener) {
		this.mItemShowingListener = itemShowingListener;
	}

	/**
	 * 按键监听交给按键管理器处理
	 * 
	 * @param keyListener
	 */
	@Override
	public void setOnKeyListener(OnKeyListener keyListener) {
		// The key manager sees keys before the list, so this listener can consume them.
		mKeyManager.setOnKeyListener(keyListener);
	}

	public void setOnKeyLongPressedListener(CommonViewKeyManager.OnKeyLongPressedListener keyhandler) {
		this.mKeyLongPressedListener = keyhandler;
	}

	public void setOnListFlingStopedListener(OnListFlingStoppedListener s) {
		mStopListener = s;
	}

	public void setOnScrollToEndListener(OnScrollToBorderListener l) {
		this.mScrollToBorderListener = l;
	}

	public void setOnSelectionStateListener(OnSelectionStateListener s) {
		mSelectionListener = s;
	}

	public void setSelectedItemBgbyTheme() {
		if (ListTouchFormActivity.LISTTOUCHFORMTHEME == ListTouchFormActivity.LISTTOUCHFORMTHEME_1) {
			mSelectedItemBg = new ColorDrawable(getResources().getColor(R.color.common_list_item_bg_selected));
		} else if (ListTouchFormActivity.LISTTOUCHFORMTHEME == ListTouchFormActivity.LISTTOUCHFORMTHEME_2) {
			mSelectedItemBg = new ColorDrawable(getResources().getColor(R.color.common_list_item_bg_selected_2));
		}
	}

	/**
	 * @param selectedPosition the selectedPosition to set
	 */
	public void setSelectedPosition(int selectedPosition) {
		// Plays the effect and reads the item.
		setSelectedPosition(selectedPosition, true, true);
	}

	// 切换到选择项样式
	void setToSelectedView(View v) {
		((CommonListAdapter) getAdapter()).setToSelectedRow(getContext(), mSelectedPosition, v);
		// Called after mSelectedPosition is updated, so the adapter styles the new row.
		if (v != null) {
			mUnselectedItemBg = v.getBackground();
			mUnselectedItemBg = mUnselectedItemBg == null ? TRANSPARENT_DRAWABLE : mUnselectedItemBg;
			v.setBackgroundDrawable(mSelectedItemBg);
		}
	}

	// 切换到正常样式
	void setToUnselectedView(View v) {
		// Called before mSelectedPosition changes, so the adapter is told the old row.
		if (v != null && mUnselectedItemBg != null) {
			v.setBackgroundDrawable(mUnselectedItemBg);
		}
		mUnselectedItemBg = null;
		((CommonListAdapter) getAdapter()).setToUnselectedRow(getContext(), mSelectedPosition, v);
	}

	@Override
	public final void setAdapter(ListAdapter adapter) {

		// Throws for any adapter that is not a CommonListAdapter; null is accepted and clears the
		// selection.
		if (adapter != null && !(adapter instanceof CommonListAdapter)) {
			throw new IllegalArgumentException();
		}
		updateScrollToken();
		super.setAdapter(adapter);
		// -1 makes onDraw measure the page size again for the new data.
		mItemCountPerPage = -1;
		// Cleared before setSelectedPosition so no old row is restyled against the new adapter.
		mSelectedPosition = NO_ITEM_SELECTED;
		// 当Adpter有更新通知时
		if (adapter != null) {
			setSelectedPosition(NO_ITEM_SELECTED);
			((BaseAdapter) adapter).registerDataSetObserver(new DataSetObserver() {

				@Override
				public void onChanged() {
					// Example: selection 9 with the data shrinking to 5 items gives 9 > 4, so item
					// 0 is selected without sound or effect; an empty list clears the selection.
					int total = adapter.getCount();
					mLastPageIndex = (total - 1) / mItemCountPerPage;
					mFirPositionOfLastPage = mLastPageIndex * mItemCountPerPage;
					if (total == 0) {
						mSelectedPosition = NO_ITEM_SELECTED;
						setSelectedPosition(NO_ITEM_SELECTED);
					} else if (mSelectedPosition > --total) {
						mSelectedPosition = NO_ITEM_SELECTED;
						setSelectedPosition(0, false, false);
					}
				}
			});
		} else {
			setSelectedPosition(NO_ITEM_SELECTED);
		}
	}

	/**
	 * Vibrates on every call, even when pos is ignored; out-of-range values other than -1 change
	 * nothing else.
	 */
	public void setSelectedPosition(int pos, boolean playSound, boolean hasVibration) {

		int old = mSelectedPosition;
		// The fling state is captured once and passed to both listener calls as the scrolled flag.
		boolean scroll = mScrollWithFling;
		OnSelectionStateListener l = mSelectionListener;
		Util.notifyVibrate(mContext);// 先震动，后讲话
		if (withinRange(pos)) {
			if (old != pos) { // pos与mSelectedPosition不相等就修改mSelectedPosition，并且保存原来的mSelectedPosition
				if (old != NO_ITEM_SELECTED) {
					View v = getMySelectedView();
					setToUnselectedView(v);
					if (l != null) {
						l.onSelectionLosted(this, old, v, scroll);
					}
				}

				mSelectedPosition = pos;

				if (mSelectedPosition != NO_ITEM_SELECTED) {
					View v = getMySelectedView();
					// During a touch fling rows are not highlighted unless a key fling is also
					// possible.
					if (!scroll || isKeyFlingPossible()) {
						setToSelectedView(v);
					}

					if (l != null) {
						l.onSelectionGot(this, pos, v, scroll);
					}
				}

			} else // pos与mSelectedPosition相等就使pos = mSelectedPosition
			{
				// Same position: nothing is restyled, but the effect and the reading below still
				// run.
				pos = old;
			}

			if (hasVibration && pos != NO_ITEM_SELECTED) {
				Util.speakEffect(Util.EffectType.EFFECT_TYPE_LINE_SWITCH);
			}

			// 滑行时不报读详情
			if (playSound && !mScrollWithFling) {
				readSelectedItem();
			}
		} else {
			// 没有选中项时处理
			if (pos == NO_ITEM_SELECTED) {
				// Clearing notifies the listener only when something was selected before.
				if (old != NO_ITEM_SELECTED) {
					View v = getMySelectedView();
					setToUnselectedView(v);
					if (l != null) {
						l.onSelectionLosted(this, old, v, scroll);
					}
				}
				mSelectedPosition = pos;
			}
		}
	}

	/**
	 * Clicks only if selectItem accepted the position.
	 */
	private void clickItem(int position) {
		selectItem(position);
		if (mSelectedPosition == position) {
			clickItem();
		}
	}

	/**
	 * A true return from the outer long-press listener stops the list's own long click; this
	 * handler always returns false.
	 */
	private class CommonListOnKeyLongPressedlistener implements CommonViewKeyManager.OnKeyLongPressedListener {

		@Override
		public boolean onKeyLongPress(int keyCode, KeyEvent event) {
			if (mKeyLongPressedListener != null) {
				// true,拦截自个触发
				if (mKeyLongPressedListener.onKeyLongPress(keyCode, event)) {
					return true;
				}
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
				if (mSelectedPosition != NO_ITEM_SELECTED) {
					longPressItem();
				}
			}
			return false;
		}
	}

	public static interface OnItemShowingListener {
		public void onItemShowing(int itemPos, boolean isVisible);
	}

	/**
	 * The flag is true from pageUp, from the top border and when selectNextItem wraps from the
	 * last item; it is false from pageDown and the bottom border.
	 */
	public static interface OnScrollToBorderListener {
		/**
		 * 滚动到尽头时回调
		 * 
		 * @param lv 列表
		 * @param hasToEnd 边界标志
		 * @param itemCount 列表项总数
		 * @return 要报读的提示，为null时不报读
		 */
		public String onScrollToEnd(CommonListView lv, boolean hasToEnd, int itemCount);
	}

	public static interface OnSelectionStateListener {

		public void onSelectionGot(CommonListView listView, int position, View selectedView, boolean scrolled);

		public void onSelectionLosted(CommonListView listView, int position, View mSelectedView, boolean scrolled);
	}

	static public interface OnListFlingStoppedListener {

		/**
		 * 列表快速滚动停止时被触发
		 * 
		 * @param first 第一个可见项的索引
		 * @param last 最后一个可见项的索引
		 */
		public void onListFlingStopped(int first, int last);
	}

	/**
	 * The step loop runs on a worker thread; each step is applied on the main thread in
	 * onProgressUpdate.
	 */
	private class ScrollRunnable extends AsyncTask<Integer, Integer, Boolean> {

		/**
		 * Field initializer runs at construction, so the new token is live before the task starts.
		 */
		Object token = updateScrollToken();

		/** Set on the main thread once the list is at a border, which ends the fling. */
		private volatile boolean atBorder = false;

		@Override
		protected Boolean doInBackground(Integer... Speed) {

			int speed = Speed[0];
			// A positive speed scrolls toward the top, and each step keeps its sign, so the step
			// serves as the distance for hasScrollToBorder.
			boolean toUp = speed > 0;// 判断是否是向上动的
			final int SPEED_MAX = 2000;

			final int SPEED_DURATION = 500;

			int myDirection = toUp ? 1 : -1;
			int AccSpeedLevel = 5;
			int MaxAccSpeedLevel = 8;
			int LevelTime = 4;
			int BaseSpeedPix = 1100;
			// Example: 2000 dp gives 500 ms at 25 px per step; 6400 dp gives 1600 ms at 64 px; 500
			// dp gives 125 ms at 16 px.
			int extraSpeed = Math.abs(speed) - SPEED_MAX;
			int step = Math.min(SPEED_MAX, SPEED_DURATION + extraSpeed / LevelTime);
			// The level is capped at 8, so a step is at most 64 px.
			int pixCountStep = (int) (Math.pow(Math.min(MaxAccSpeedLevel, AccSpeedLevel + extraSpeed / BaseSpeedPix), 2))
					* myDirection;

			boolean success = true;
			int detaTime = 10;// 每10毫秒滚动一次
			// One step per 10 ms: 500 ms gives 50 steps.
			for (int i = 0; i < step; i += detaTime) {

				synchronized (mFlingTokenLock) {
					// A changed token ends the loop; success stays true only if no newer fling
					// replaced this one, so a key or touch stop still leads to reselection.
					if (token != mFlingToken) {
						success = mScroller == this;
						break;
					}
				}

				// Stopping at a border leaves success true, so the selection is redone.
				if (atBorder) {
					break;
				}

				publishProgress(pixCountStep);
				try {
					Thread.sleep(detaTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// 滚动结束后重新选中并报读
			if (success) {
				// Selects and reads the first fully visible row.
				redressFingerFling();
			}
			// Reset even when a newer fling took over, so border speech is not left muted.
			shouldSpeakToBorder = true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Steps may arrive after the token changed, so each is checked again on the main
			// thread.
			synchronized (mFlingTokenLock) {
				if (token == mFlingToken && !atBorder) {
					// The border is checked here, on the main thread, because it reads the views.
					int border = hasScrollToBorder(values[0]);
					if (border != NOT_TO_END) {
						onScrollToBorder(border == HAS_TO_TOP, true);
						// Set after the border report so the worker ends its loop at its next
						// check.
						atBorder = true;
						return;
					}
					scroll(values[0]);
					// Selection follows the top row during the fling; the fling flag stops the
					// reading.
					onScrollingOnScreen(false);
				}
			}
		}
	}
}
