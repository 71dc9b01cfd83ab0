/*
 * Shows a modal progress dialog while a Runnable runs on an AsyncTask, then dismisses it. The
 * matching success or failure text is spoken through SessionManager. Touching the dialog speaks
 * the prompt again. run() starts the work and then shows the dialog. Either constructor stores the
 * three texts, and null texts are simply not spoken.
 */
package com.elvator.remotecontroller.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.MotionEvent;

import com.elvator.common.SessionManager;

public class AsyncTaskDialog extends ProgressDialog {
	public AsyncTaskDialog(Context context, String onPromptText, String onSuccessText, String onFailText) {
		super(context);
		setTitle("正在执行");
		setMessage(onPromptText);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		mOnPromptText = onPromptText;
		mOnSuccessText = onSuccessText;
		mOnFailText = onFailText;
	}
	private final String mOnPromptText;
	private final String mOnSuccessText;
	private final String mOnFailText;
	/**
	 * Any null text is skipped, so a caller can silence either outcome.
	 */
	public void dismiss(boolean bSuccess) {
		if(bSuccess) {
			if(mOnSuccessText != null)
				SessionManager.getInstance().speakNow(mOnSuccessText);
		} else {
			if(mOnFailText != null)
				SessionManager.getInstance().speakNow(mOnFailText);
		}
		super.dismiss();
	}
	@Override
	public boolean dispatchTouchEvent (MotionEvent event) {
		// Runs for every touch event of a gesture (down, move, up), so the prompt can be spoken
		// several times per touch.
		if(mOnPromptText != null) {
			SessionManager.getInstance().speakNow(mOnPromptText);
		}
		return super.dispatchTouchEvent(event);
	}
	public void run(Runnable runnable) {
		new AsyncTaskWork(runnable).execute();
		show();
	}
	public class AsyncTaskWork extends AsyncTask<String, Integer, Boolean> {
		private final Runnable mRunnable;
		public AsyncTaskWork(Runnable runnable) {
			mRunnable = runnable;
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			mRunnable.run();
			// Returns true whenever the runnable returns normally, so onPostExecute passes success
			// to dismiss.
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean isExecute) {
			dismiss(isExecute);
		}
	}

	public AsyncTaskDialog(Context context, int promptStringID, int successStringID, int failStringID) {
		super(context);
		setTitle("正在执行");
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		// String resource IDs are resolved here once. Unlike the other constructor, these texts
		// are never null.
		mOnPromptText = context.getString(promptStringID);
		mOnSuccessText = context.getString(successStringID);
		mOnFailText = context.getString(failStringID);
		setMessage(mOnPromptText);
	}

}
