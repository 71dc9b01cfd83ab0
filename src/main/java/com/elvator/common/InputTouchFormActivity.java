/*
 * Base for touch forms with text fields. Subclasses register fields and a confirm button, then
 * receive onEditDone on IME done, next or search, on a button click or on one key-up code. Another
 * key-up code calls onEditPrevious, which goes back by default. Focus changes label the button
 * "next step" on every field but the last and "ok" on the last. onResume reapplies that label and
 * shows the keyboard for the focused field, or else the first one.
 */
package com.elvator.common;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class InputTouchFormActivity extends TouchFormActivity implements TextView.OnEditorActionListener, View.OnClickListener, View.OnFocusChangeListener {

	protected Button mButton;
	private final List<EditText> mEditTexts = new ArrayList<EditText>();
	
	protected abstract void onEditDone();
	
	protected void onEditPrevious() {
		onBackPressed();
	}

	protected void registerButton(int resId) {
		mButton = (Button) findViewById(resId);
		if (mButton != null) {
			mButton.setOnClickListener(this);
		}
	}

	/**
	 * Registration order sets the field order that onFocusChange uses to find the last field.
	 */
	protected void registerEditText(EditText editText) {
		mEditTexts.add(editText);
		editText.setOnEditorActionListener(this);
		editText.setOnFocusChangeListener(this);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_ACTION_NEXT
				|| actionId == EditorInfo.IME_ACTION_SEARCH) {
			// Done on a multi-line text field returns false, leaving the action to the editor
			// instead of submitting.
			if (actionId == EditorInfo.IME_ACTION_DONE
					&& (v.getInputType() & (EditorInfo.TYPE_MASK_CLASS | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE))
					== (EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE)) {
				return false;
			}
			onEditDone();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		onEditDone();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// With a single field, the button keeps the label it already has.
		if (hasFocus && mEditTexts.size() > 1) {
			int idx = mEditTexts.indexOf(v);
			if (idx >= 0 && idx < mEditTexts.size() - 1) {
				mButton.setText(getString(R.string.nextstep));
			} else {
				mButton.setText(getString(R.string.ok));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!mEditTexts.isEmpty()) {
			EditText editText = mEditTexts.get(0);
			for (EditText e : mEditTexts) {
				if (e.hasFocus()) {
					editText = e;
					break;
				}
			}
			onFocusChange(editText, true);
			EdittextUtil.showSoftInput(editText);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The base class's onKeyUp still runs after either callback.
		if (2 == event.getKeyCode()) {
			onEditDone();
		} else if (1 == event.getKeyCode()) {
			onEditPrevious();
		}
		return super.onKeyUp(keyCode, event);
	}

}
