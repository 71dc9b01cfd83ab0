/*
 * A GestureDetector, fed from the view's touch listener, reports flings, double taps and long
 * presses. Each gesture is mapped to an action id and passed to the listener registered for that
 * id. An action with no listener is left unhandled.
 */
package com.elvator.common.gesture;

import android.content.Context;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * Turns the touches on a view into numbered actions: 3 a swipe to the left (cancel), 4 a swipe to
 * the right (confirm), 20 a double tap (repeat the prompt), 23 a long press.
 */
public class TouchActionObserver extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
	public static final int ACTION_SWIPE_LEFT = 3;
	public static final int ACTION_SWIPE_RIGHT = 4;
	public static final int ACTION_DOUBLE_TAP = 20;
	public static final int ACTION_LONG_PRESS = 23;

	private final GestureDetector mDetector;
	private final SparseArray<OnTouchActionListener> mListeners = new SparseArray<OnTouchActionListener>();
	/**
	 * A quarter of the screen width: a screen 1080 px wide gives 270.
	 */
	private final int mMinSwipe;
	private boolean mAdjustByCursorMovementMode = true;

	public interface OnTouchActionListener {
		void onTouchActionPerformed(MotionEvent event, TouchEventInfoTracker.TouchEventInfo info);
	}

	public TouchActionObserver(Context context, View view) {
		mDetector = new GestureDetector(context, this);
		mMinSwipe = context.getResources().getDisplayMetrics().widthPixels / 4;
		// Takes the view's touch listener slot, replacing any listener set before.
		view.setOnTouchListener(this);
	}

	public void setAdjustTouchActionListenerByCursorMovementMode(boolean adjust) {
		mAdjustByCursorMovementMode = adjust;
	}

	public void registerOnTouchActionListener(int actionId, OnTouchActionListener listener) {
		// One listener per id; a second registration replaces the first.
		mListeners.put(actionId, listener);
	}

	private boolean perform(int actionId, MotionEvent event, float vx, float vy) {
		OnTouchActionListener l = mListeners.get(actionId);
		// With no listener the result is false, so the event counts as not handled.
		if (l == null) {
			return false;
		}
		l.onTouchActionPerformed(event, new TouchEventInfoTracker.TouchEventInfo(vx, vy));
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = mDetector.onTouchEvent(event);
		// A list keeps its own scrolling and clicks; any other view takes the whole touch.
		return !(v instanceof AbsListView) || handled;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// e1 can be null when the detector did not see the down event; then there is nothing to
		// measure.
		if (e1 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		// Same 2:1 rule as Util.getGesture but with mMinSwipe: on a 1080 px screen, dx = -300 and
		// dy = 100 pass as a left swipe.
		if (Math.abs(dx) < mMinSwipe || Math.abs(dx) < 2 * Math.abs(dy)) {
			return false;
		}
		return perform(dx > 0 ? ACTION_SWIPE_RIGHT : ACTION_SWIPE_LEFT, e2, velocityX, velocityY);
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return perform(ACTION_DOUBLE_TAP, e, 0, 0);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// onLongPress returns nothing, so perform's result is dropped.
		perform(ACTION_LONG_PRESS, e, 0, 0);
	}
}
