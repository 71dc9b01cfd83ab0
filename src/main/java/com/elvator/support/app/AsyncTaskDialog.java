/*
 * Runs an IAsyncTask's work on a background thread behind a progress dialog. When the work ends,
 * it hands the code to the task's success or failure callback. start() stores the task and shows
 * the dialog before the work begins. The cancel listener and finished() share the userCanceled
 * flag, so a canceled run reports nothing more. The task can call setPercent from its background
 * thread to move the bar.
 */
package com.elvator.support.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvator.common.SessionManager;
import com.elvator.support.R;

/**
 * Shows a progress dialog while an IAsyncTask runs and speaks what happens; back cancels it.
 */
public class AsyncTaskDialog extends ProgressDialog {
	protected Activity mActivity;
	protected String content;
	/**
	 * Written by the cancel listener and read in finished(), which run at different times;
	 * volatile makes the latest value visible.
	 */
	protected volatile boolean userCanceled = false;
	private IAsyncTask task;

	public AsyncTaskDialog(Activity activity, String title, String content) {
		super(activity);
		this.mActivity = activity;
		this.content = content;
		if (title != null) {
			setTitle(title);
		}
		setMessage(content);
		// The bar runs from 0 to 100, so setPercent takes a percentage directly.
		setMax(100);
		setCancelable(true);
		setOnCancelListener(dialog -> {
			userCanceled = true;
			SessionManager.getInstance().speakNow(mActivity.getString(R.string.user_cancel));
			if (task != null) {
				task.onCanceled();
			}
		});
	}

	public static AsyncTaskDialog open(Activity activity, String title, String content, IAsyncTask task) {
		AsyncTaskDialog dialog = new AsyncTaskDialog(activity, title, content);
		dialog.start(task);
		return dialog;
	}

	protected void start(final IAsyncTask task) {
		this.task = task;
		show();
		SessionManager.getInstance().speakNow(mActivity.getString(R.string.in_progress) + content);
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				Integer code = task.doInBackground(AsyncTaskDialog.this);
				// A null code becomes -1, which is not 200 and so goes to onFail(-1).
				return code == null ? -1 : code;
			}

			@Override
			protected void onPostExecute(Integer code) {
				// onPostExecute runs on the main thread, so finished() can dismiss, show a toast
				// and call the task's callbacks.
				finished(code);
			}
		}.execute();
	}

	private void finished(int code) {
		safeDismiss();
		// The user has already heard the cancel message, so no result is spoken.
		if (userCanceled) {
			return;
		}
		if (code == 200) {
			// A true return means the task reported its own result; false makes the dialog speak
			// and show a generic success.
			if (!task.onSuccess()) {
				report(mActivity.getString(R.string.success));
			}
		} else if (!task.onFail(code)) {
			report(mActivity.getString(R.string.failed_with_msg, String.valueOf(code)));
		}
	}

	private void report(String text) {
		SessionManager.getInstance().speakNow(text);
		android.widget.Toast.makeText(mActivity, text, android.widget.Toast.LENGTH_SHORT).show();
	}

	public void setPercent(int percent) {
		// Posted to the UI thread, so the task can call it from doInBackground.
		mActivity.runOnUiThread(() -> setProgress(percent));
	}

	public void safeDismiss() {
		// Skips dismissing while the activity is finishing or when the dialog is not shown.
		if (isShowing() && !mActivity.isFinishing()) {
			dismiss();
		}
	}
}
