/*
 * Puts focus on a text field and asks the input-method service to show the keyboard for it; a null
 * field or a missing service does nothing.
 */
package com.elvator.common;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class EdittextUtil {
	/** Brings up the keyboard for the field. */
	public static void showSoftInput(EditText editText) {
		if (editText == null) {
			return;
		}
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
