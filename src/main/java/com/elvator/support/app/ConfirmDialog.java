/*
 * A full-screen dialog that shows a message as both its prompt and its help, with an optional
 * label for the confirm action. Each open() overload builds the dialog, sets the result listener
 * and shows it; the CommonList overload uses the page's activity.
 */
package com.elvator.support.app;

import android.app.Activity;
import android.os.Bundle;

import com.elvator.remotecontroller.R;
import com.elvator.support.CommonList;
import com.elvator.support.FullScreenDialog;

/**
 * Asks a yes/no question: a swipe right (or the center key) confirms, a swipe left or back cancels.
 */
public class ConfirmDialog extends FullScreenDialog {
	private final String message;
	private final String okText;

	public ConfirmDialog(Activity activity, String message, String okText) {
		super(activity);
		this.message = message;
		// A null okText means the default confirm label is used.
		this.okText = okText;
	}

	public static ConfirmDialog open(Activity activity, String message, onResultListener listener) {
		return open(activity, message, null, listener);
	}

	public static ConfirmDialog open(CommonList page, String message, onResultListener listener) {
		return open(page.getActivity(), message, null, listener);
	}

	public static ConfirmDialog open(Activity activity, String message, String okText, onResultListener listener) {
		ConfirmDialog dialog = new ConfirmDialog(activity, message, okText);
		// The listener is set before show(), so no answer can come before it is in place.
		dialog.setOnResultListener(listener);
		dialog.show();
		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm);
		optTextViewText();
		compatIceCream(R.id.RelativeLayout);
	}

	@Override
	public String onOkText() {
		// Falls back to the base dialog's label when no text was given.
		return okText != null ? okText : super.onOkText();
	}

	@Override
	public String optHelpText() {
		// The help repeats the question, so asking for help reads the message again.
		return message;
	}

	@Override
	public String optPromptText() {
		return message;
	}
}
