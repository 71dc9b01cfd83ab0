package com.elvator.support.auth;

import android.content.Context;

import com.elvator.support.app.AsyncTaskDialog;

/**
 * What runs after signing in: runAfter gets the token and gives a code, which postTask then gets
 * with the token (or the failure text).
 */
public interface IDAuthTask {
	void postTask(Context context, int what, String result);

	int runAfter(Context context, AsyncTaskDialog dialog, String result);
}
