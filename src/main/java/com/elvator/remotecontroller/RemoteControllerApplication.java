package com.elvator.remotecontroller;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.elvator.common.Util;
import com.elvator.rc.LocalStorage;
import com.elvator.remotecontroller.dao.DaoMaster;
import com.elvator.remotecontroller.dao.DaoSession;
import com.elvator.support.Fusion;
import com.elvator.support.Md5;
import com.elvator.voice.IrRaid;
import com.hzy.tvmao.KookongSDK;

/**
 * The application: its context for the classes that have none, the speech engine, the settings
 * the dongle code reads, the stored remotes, the IR emitter and the IR-code SDK (a desktop
 * shortcut opens a remote in a process where MainActivity never ran), and the older version's
 * database "dmrc-db".
 */
public class RemoteControllerApplication extends Application {
	private static Context sContext;
	private static DaoSession sDaoSession;

	public static Context getContext() {
		return sContext;
	}

	public static synchronized DaoSession getDaoSession() {
		if (sDaoSession == null) {
			sDaoSession = new DaoMaster(new DaoMaster.DevOpenHelper(sContext, "dmrc-db", null).getWritableDatabase()).newSession();
		}
		return sDaoSession;
	}

	/** The dongle settings kept in the preferences. */
	static void loadSettings(Context context) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		Fusion.VOICE_VOLUME = p.getInt("voice_volume", Fusion.VOICE_VOLUME);
		Fusion.VOICE_OPPO = p.getBoolean("voice_switch_channel", Fusion.VOICE_OPPO);
		Fusion.ROUTE_DELAY = p.getInt("voice_delay", Fusion.ROUTE_DELAY);
		Fusion.BLINK_MODE = p.getBoolean("blink", Fusion.BLINK_MODE);
		Fusion.DEBUG_ALLOWED = p.getBoolean("debug", Fusion.DEBUG_ALLOWED);
		Fusion.ENABLE_TRANGLE = p.getBoolean("trangle", Fusion.ENABLE_TRANGLE);
		Fusion.DATA_0_FREQUENCY = p.getInt("freq0", Fusion.DATA_0_FREQUENCY);
		Fusion.DATA_1_FREQUENCY = p.getInt("freq1", Fusion.DATA_1_FREQUENCY);
		Fusion.AUTHOR = p.getString("controller_author", Fusion.AUTHOR);
		Fusion.SERVER_ADDRESS = p.getString("server_address", Fusion.SERVER_ADDRESS);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = getApplicationContext();
		sDaoSession = null;
		Util.setContext(sContext);
		Util.initAppParameters(sContext);
		loadSettings(sContext);
		LocalStorage.loadLocalControllers();
		KookongSDK.init(sContext, "YOUR_SELDENO_APP_KEY", Md5.md5(Build.ID + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)));
		IrRaid.getInstance().init(sContext);
	}
}
