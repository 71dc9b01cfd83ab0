/*
 * A base IAsyncTask whose callbacks do nothing and return false, so the dialog speaks its own
 * result.
 */
package com.elvator.support.app;

public abstract class DefaultAsyncTask implements IAsyncTask {
	@Override
	public boolean onSuccess() {
		return false;
	}

	@Override
	public boolean onFail(int code) {
		return false;
	}

	@Override
	public void onCanceled() {
	}
}
