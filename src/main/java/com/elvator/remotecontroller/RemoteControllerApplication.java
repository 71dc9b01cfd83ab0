package com.elvator.remotecontroller;

import android.app.Application;
import android.content.Context;

import com.elvator.common.Util;
import com.elvator.rc.LocalStorage;

/**
 * The application: its context for the classes that have none, the speech engine and the stored
 * remotes, loaded at start.
 */
public class RemoteControllerApplication extends Application {
	private static Context sContext;

	public static Context getContext() {
		return sContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = getApplicationContext();
		Util.setContext(sContext);
		Util.initAppParameters(sContext);
		LocalStorage.loadLocalControllers();
	}
}
