package com.elvator.common.view;

import android.view.KeyEvent;
import android.view.View;

/**
 * Hands a view's keys first to the user's key listener, and a held key (its first repeat) to the
 * long-press listener.
 */
public class CommonViewKeyManager {
	private OnKeyLongPressedListener mLongPressedListener;
	private View.OnKeyListener mKeyListener;

	public interface OnKeyLongPressedListener {
		boolean onKeyLongPress(int keyCode, KeyEvent event);
	}

	public void setOnKeyLongPressedListener(OnKeyLongPressedListener listener) {
		mLongPressedListener = listener;
	}

	public void setOnKeyListener(View.OnKeyListener listener) {
		mKeyListener = listener;
	}

	/** True when a listener consumed the key. */
	public boolean onKeyDown(View v, int keyCode, KeyEvent event) {
		if (mKeyListener != null && mKeyListener.onKey(v, keyCode, event)) {
			return true;
		}
		if (event.getRepeatCount() == 1 && mLongPressedListener != null) {
			return mLongPressedListener.onKeyLongPress(keyCode, event);
		}
		return event.getRepeatCount() > 1;
	}

	public boolean onKeyUp(View v, int keyCode, KeyEvent event) {
		return mKeyListener != null && mKeyListener.onKey(v, keyCode, event);
	}
}
