/*
 * A full-screen text-input dialog built on FullScreenDialog, where swipes edit and submit the
 * text. A left fling deletes and announces the last character and cancels only when the field is
 * empty. A right fling, the finish button or an editor action submits through an optional
 * Validator before the base confirm. The input type and starting text must be set before the
 * dialog is created, because onCreate applies them to the EditText.
 */
package com.elvator.support;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvator.common.SessionManager;
import com.elvator.remotecontroller.RemoteControllerApplication;

public class InputDialog extends FullScreenDialog implements TextView.OnEditorActionListener, View.OnClickListener {
	/**
	 * Rejects null or empty input and speaks a localized "cannot be empty" message.
	 */
	public static Validator DefaultValidator = new Validator() {
		public String getInvalidString() {
			return RemoteControllerApplication.getContext().getString(com.elvator.remotecontroller.R.string.input_cannot_be_emp);
		}

		public boolean isValid(String input) {
			return !RCFusion.isEmpty(input);
		}
	};

	/**
	 * Prompt text, spoken and shown as the title.
	 */
	private final String mContent;
	private Validator validator;

	/**
	 * Initial text placed in the field at creation; null leaves it empty.
	 */
	private String mInputText = null;

	public interface Validator {
		public boolean isValid(String input);

		public String getInvalidString();
	}

	public InputDialog(Context context, String content) {
		super(context);

		mContent = content;
	}

	EditText nameInputEditText = null;
	Button finishButton = null;

	/**
	 * Reads the live field, so it is only usable after onCreate.
	 */
	public String getInput() {
		return nameInputEditText.getText().toString();
	}

	@Override
	public void onClick(View v) {
		onFlingRight();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.elvator.remotecontroller.R.layout.dialog_input);
		// Must follow setContentView, because the title switcher and the input views come from
		// that layout.
		optTextViewText();

		nameInputEditText = (EditText) findViewById(com.elvator.remotecontroller.R.id.name);
		nameInputEditText.setOnEditorActionListener(this);
		nameInputEditText.requestFocus();
		nameInputEditText.setInputType(inputType);
		
		// Puts the cursor at the end of the preset text so typing appends.
		if (mInputText != null) {
			nameInputEditText.setText(mInputText);
			nameInputEditText.setSelection(mInputText.length());
		}
		
		finishButton = (Button) findViewById(com.elvator.remotecontroller.R.id.finish);
		finishButton.setOnClickListener(this);
		compatIceCream(com.elvator.remotecontroller.R.id.RelativeLayout); // 兼容ICE_CREAM_SANDWICH的滑动屏幕
	}

	/**
	 * Unspecified, Next and Done all submit; every action is reported as handled, so the editor's
	 * default handling never runs.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_NEXT
				|| actionId == EditorInfo.IME_ACTION_DONE) {
			onFlingRight();
		}
		return true;
	}

	/**
	 * For example, with "abc" the phrase is spoken with "c" and the field becomes "ab". With an
	 * empty field, the swipe cancels the dialog instead.
	 */
	@Override
	public void onFlingLeft() {
		int length = nameInputEditText.length();
		if (length > 0) {
			SessionManager.getInstance().speakNowToEnd(getContext().getString(com.elvator.remotecontroller.R.string.delete_charater,
					nameInputEditText.getText().subSequence(length - 1, length)));
			nameInputEditText.setSelection(length);
			nameInputEditText.getText().delete(length - 1, length);
		} else {
			super.onFlingLeft();
		}
	}

	/**
	 * With a validator, invalid input only speaks the validator's message and the dialog stays
	 * open. Without one, focus moves to the finish button before the base confirm speaks, reports
	 * true and dismisses.
	 */
	@Override
	public void onFlingRight() {
		if (validator != null) {
			if (validator.isValid(getInput())) {
				super.onFlingRight();
			} else {
				SessionManager.getInstance().speakNow(validator.getInvalidString());
			}
		} else {
			finishButton.requestFocus();
			finishButton.requestFocusFromTouch();

			super.onFlingRight();
		}
	}

	@Override
	public String onOkText() {
		return getContext().getString(com.elvator.remotecontroller.R.string.put_away_keyboard);
	}

	@Override
	public String optHelpText() {
		return "";
	}

	/**
	 * Since optHelpText is empty, this yields the content followed by ". ".
	 */
	@Override
	public String optPromptText() {
		return mContent + ". " + optHelpText();
	}

	/**
	 * Applied in onCreate, so changes after the dialog is created have no effect.
	 */
	private int inputType = InputType.TYPE_CLASS_TEXT;
	public void setInputType(int inputType) {
		this.inputType = inputType;
	}
	
	public void setValidator(Validator validator) {
		this.validator = validator;
	}

	public void setInput(String string) {
		mInputText = string;
	}

	/**
	 * Returns false without using the gesture detector, so touches reaching this method, including
	 * hover events rerouted by compatIceCream, trigger no swipes here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
