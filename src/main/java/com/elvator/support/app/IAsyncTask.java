package com.elvator.support.app;

/**
 * Work an AsyncTaskDialog runs: doInBackground off the main thread, then onSuccess for 200 or
 * onFail with the code. Returning false from those lets the dialog speak its own result.
 */
public interface IAsyncTask {
	Integer doInBackground(AsyncTaskDialog dialog);

	boolean onSuccess();

	boolean onFail(int code);

	void onCanceled();
}
