/*
 * Screens build on this activity. onCreate stores the activity as mContext and, through
 * Util.initAppParameters, starts the speech engine. onKeyUp speaks mContextHelpString when MENU is
 * released. Key codes come from static getters so code without an instance can ask for them.
 */
package com.elvator.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Base of the app's screens: the keys they move and act with, and a help text spoken on MENU.
 */
public class TouchFormActivity extends Activity {
	protected Context mContext;
	protected String mContextHelpString;

	public static int getUpKeyCodeStatic() {
		return KeyEvent.KEYCODE_DPAD_UP;
	}

	public static int getDownKeyCodeStatic() {
		return KeyEvent.KEYCODE_DPAD_DOWN;
	}

	public static int getLeftKeyCodeStatic() {
		return KeyEvent.KEYCODE_DPAD_LEFT;
	}

	public static int getRightKeyCodeStatic() {
		return KeyEvent.KEYCODE_DPAD_RIGHT;
	}

	public static int getCenterKeyCodeStatic() {
		return KeyEvent.KEYCODE_DPAD_CENTER;
	}

	public static int getEnterKeyCodeStatic() {
		return KeyEvent.KEYCODE_ENTER;
	}

	public int getUpKeyCode() {
		return getUpKeyCodeStatic();
	}

	public int getDownKeyCode() {
		return getDownKeyCodeStatic();
	}

	public int getCenterKeyCode() {
		return getCenterKeyCodeStatic();
	}

	public int getEnterKeyCode() {
		return getEnterKeyCodeStatic();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Sets Util's shared context on the first screen and starts speech if needed.
		Util.initAppParameters(this);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// MENU is consumed only when a help text is set; otherwise it goes on to the base class.
		if (keyCode == KeyEvent.KEYCODE_MENU && mContextHelpString != null) {
			SessionManager.getInstance().speakNow(mContextHelpString);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
