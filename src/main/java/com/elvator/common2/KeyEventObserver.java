package com.elvator.common2;

import android.view.KeyEvent;

/**
 * Tells its listener of a key held at least LONG_PRESS_TIMEOUT ms, when the key is let go.
 */
public class KeyEventObserver {
	public static final int LONG_PRESS_TIMEOUT = 500;

	private OnKeyEventPressedListener mListener;

	public interface OnKeyEventPressedListener {
		boolean onKeyTap(int keyCode);
	}

	public void setOnKeyLongPressedListener(OnKeyEventPressedListener listener) {
		mListener = listener;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (mListener != null && event.getEventTime() - event.getDownTime() >= LONG_PRESS_TIMEOUT) {
			return mListener.onKeyTap(keyCode);
		}
		return false;
	}
}
