package com.elvator.common;

import android.view.MotionEvent;

public class MotionEventCompatUtils {
	/**
	 * A new touch event for a hover event (enter = down, move = move, exit = up); the caller
	 * recycles it.
	 */
	public static MotionEvent convertHoverToTouch(MotionEvent hover) {
		MotionEvent touch = MotionEvent.obtain(hover);
		switch (hover.getActionMasked()) {
		case MotionEvent.ACTION_HOVER_ENTER:
			touch.setAction(MotionEvent.ACTION_DOWN);
			break;
		case MotionEvent.ACTION_HOVER_MOVE:
			touch.setAction(MotionEvent.ACTION_MOVE);
			break;
		case MotionEvent.ACTION_HOVER_EXIT:
			touch.setAction(MotionEvent.ACTION_UP);
			break;
		default:
			break;
		}
		return touch;
	}
}
