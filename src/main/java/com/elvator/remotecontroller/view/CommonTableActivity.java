/*
 * Serves as a base activity for the controller screens. On create it initializes shared app
 * parameters, the utility context and SessionManager, then inflates the layout whose root is a
 * ControllerView. Unless TTS is forbidden, it binds the speech service and passes the connected
 * interface, or null on disconnect, to SessionManager. The same condition gates the unbind in
 * onDestroy, so bind and unbind stay paired.
 */
package com.elvator.remotecontroller.view;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.elvator.common.SessionManager;
import com.elvator.common.TouchFormActivity;
import com.elvator.common.Util;
import com.elvator.phoneapp.ISpeakService;
import com.elvator.remotecontroller.R;
import com.elvator.support.Fusion;

public class CommonTableActivity extends TouchFormActivity implements ViewSwitcher.ViewFactory{
	protected ControllerView mControllerView;
	@Override
	public View makeView() {
		TextView tv = new TextView(this);
		tv.setTextSize(36);
		return tv;
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The raw binder is wrapped in the AIDL interface and handed to SessionManager along
			// with this activity and connection.
			mService = ISpeakService.Stub.asInterface(service);
			SessionManager.getInstance().setSpeakService(mService, CommonTableActivity.this, mConnection);
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
			SessionManager.getInstance().setSpeakService(mService, CommonTableActivity.this, mConnection);
		}
	};
	/**
	 * Static, so the latest connected service is shared across all instances of this activity.
	 */
	public static ISpeakService mService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.initAppParameters(this);
		Util.setContext(this);
		SessionManager.getInstance().initialize(this);
		
		setContentView(R.layout.layout);
		mControllerView = (ControllerView)findViewById(R.id.layout);
		if (!Fusion.forbiddenTTS())
			SessionManager.bindSpeakService(this, mConnection);
	}

	@Override
	protected void onDestroy() {
		if (!Fusion.forbiddenTTS())
			unbindService(mConnection);
		super.onDestroy();
	}
}
