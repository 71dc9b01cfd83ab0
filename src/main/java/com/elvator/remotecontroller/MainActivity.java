/*
 * Entry activity: it initialises KookongSDK and the IrRaid helper, then shows IndexPage as its
 * first list page.
 */
package com.elvator.remotecontroller;

import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.elvator.support.CommonListActivity;
import com.elvator.support.Md5;
import com.elvator.support.PrefUtils;
import com.elvator.support.RCFusion;
import com.elvator.voice.IrRaid;
import com.hzy.tvmao.KookongSDK;

public class MainActivity extends CommonListActivity {
	/**
	 * Ids 1, 2, 7 and 9 are matched by IndexPage.onCmdItemClicked against the command rows that
	 * IndexPage builds.
	 */
	final static int LIST_CONTROLLER_ADD_REMOTE = 1;
	final static int LIST_CONTROLLER_MANAGE = 2;
	final static int LIST_DEVICE_TEST = 4;
	final static int LIST_SETTINGS = 5;
	final static int LIST_ZAZA = 6;
	final static int LIST_ABOUT = 7;
	final static int LIST_SENCE = 8;
	final static int LIST_SYNC = 9;

	private void initSDK() {
		String platKey = "YOUR_SELDENO_APP_KEY";
		final String userKey;

		String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// The user key is the MD5 of Build.ID joined with ANDROID_ID, so it stays the same across
		// launches while both values are unchanged.
		String envSign = Build.ID + androidId;
		 userKey = Md5.md5(envSign);

		if (!KookongSDK.init(MainActivity.this, platKey, userKey)) {
			// finish() only schedules closing, so debug mode is still set and onCreate still
			// carries on.
			finish();
		}
		KookongSDK.setDebugMode(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RCFusion.isH9();

		RCFusion.HELP_MODE = PrefUtils.isHelper();
		initSDK();
		RCFusion.mode = 1;
		IrRaid.getInstance().init(this);
		enter(new IndexPage(this));

	}
}
