/*
 * Opens one local IR-code database in init and answers each public lookup by running its servlet
 * against that database on the calling thread, then posting the outcome to the main thread through
 * a shared Handler. init has to run before any lookup; while no database is open, request turns
 * every lookup into onFail(-1, ...). The static context, database and debug flag are shared by all
 * callers, and KKSingleMatchManager reaches the same database, locale and Handler through db(),
 * lang() and post().
 */
package com.hzy.tvmao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.hzy.tvmao.interf.IRequestResult;
import com.seldeno.app.data.BrandList;
import com.seldeno.app.data.IrDataList;
import com.seldeno.app.data.RemoteList;
import com.seldeno.app.data.SpList;
import com.seldeno.app.data.StbList;
import com.seldeno.app.service.AddressServlet;
import com.seldeno.app.service.BrandListServlet;
import com.seldeno.app.service.IPTVListServlet;
import com.seldeno.app.service.IRListServlet;
import com.seldeno.app.service.RemoteListServlet;
import com.seldeno.app.service.SpListServlet;
import com.seldeno.config.SDKConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Scanner;

import lib.db.sqlite.Database;

/**
 * The IR-code SDK: each request runs its servlet on the local IR-code database and answers on the
 * main thread. The database file is the preference "ir_database", by default files/ir.db; init
 * makes it empty from assets/ir/schema.sql when it is not there.
 */
public class KookongSDK {
	public static final String PREF_DATABASE = "ir_database";
	private static final String TAG = "KookongSDK";

	/**
	 * The application context from init, so it outlives the activity that called init;
	 * DataStoreUtil reads its preferences through it.
	 */
	private static Context sContext;
	private static Database sDb;
	private static boolean sDebug;
	/**
	 * Created at class load on the main looper; every callback is posted here.
	 */
	private static final Handler sMain = new Handler(Looper.getMainLooper());

	/**
	 * One lookup against the open database; any exception it throws becomes onFail(-1, ...).
	 */
	interface Request<T> {
		T run(Database db) throws Exception;
	}

	public static boolean init(Context context, String appKey, String userKey) {
		sContext = context.getApplicationContext();
		DeviceInfo.manufacturer = Build.MANUFACTURER;
		SDKConfig.init(-1);
		// A repeated init closes the old database first, so only one connection stays open.
		if (sDb != null) {
			sDb.close();
			sDb = null;
		}
		try {
			sDb = new Database(openDatabase(sContext));
			return true;
		} catch (Exception e) {
			Log.e(TAG, "IR database", e);
			return false;
		}
	}

	public static File getDatabaseFile(Context context) {
		String path = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_DATABASE, null);
		return path != null ? new File(path) : new File(context.getFilesDir(), "ir.db");
	}

	private static SQLiteDatabase openDatabase(Context context) throws IOException {
		File file = getDatabaseFile(context);
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		// SQLite's user_version starts at 0 in a new file, so 0 marks a database that has no
		// schema yet.
		if (db.getVersion() == 0) {
			InputStream in = context.getAssets().open("ir/schema.sql");
			// Splits the script at each ';' and runs every nonblank statement in order.
			try (Scanner scanner = new Scanner(in, "UTF-8").useDelimiter(";")) {
				while (scanner.hasNext()) {
					String sql = scanner.next().trim();
					if (!sql.isEmpty()) {
						db.execSQL(sql);
					}
				}
			}
			// Version 1 marks the schema as applied, so later opens skip the script.
			db.setVersion(1);
		}
		return db;
	}

	public static Context getContext() {
		return sContext;
	}

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	static String lang() {
		return Locale.getDefault().toString();
	}

	/**
	 * When SDKConfig.isST() is true the country is always CN; otherwise it is the device locale's
	 * country, e.g. US for en_US.
	 */
	static String country() {
		return SDKConfig.isST() ? "CN" : Locale.getDefault().getCountry();
	}

	static Database db() {
		return sDb;
	}

	static void post(Runnable r) {
		sMain.post(r);
	}

	/** Runs the request; no answer or 0 is a failure. */
	private static <T> void request(String name, Request<T> request, final IRequestResult<T> callback) {
		final T result;
		try {
			// Without init's database the lookup fails here instead of reaching the servlet with
			// null.
			if (sDb == null) {
				throw new IllegalStateException("KookongSDK.init has not opened the IR database");
			}
			result = request.run(sDb);
		} catch (final Exception e) {
			Log.e(TAG, name, e);
			post(() -> callback.onFail(-1, e.toString()));
			return;
		}
		if (sDebug) {
			Log.d(TAG, name + " -> " + result);
		}
		// Integer.valueOf(0).equals matches only an Integer 0, so getAreaId answering 0 gives
		// onFail(0, "area"), while a list with no entries still succeeds.
		if (result == null || Integer.valueOf(0).equals(result)) {
			post(() -> callback.onFail(0, name));
		} else {
			post(() -> callback.onSuccess("ok", result));
		}
	}

	public static void getBrandListFromNet(int type, IRequestResult<BrandList> callback) {
		request("brands", db -> new BrandListServlet().serviceImpl(db, type, country(), lang()), callback);
	}

	public static void getAllRemoteIds(int type, int brandId, int spId, int areaId, IRequestResult<RemoteList> callback) {
		request("remotes", db -> new RemoteListServlet().serviceImpl(db, type, brandId, areaId, spId, country()), callback);
	}

	public static void getOperaters(int areaId, IRequestResult<SpList> callback) {
		request("operators", db -> new SpListServlet().serviceImpl(db, areaId), callback);
	}

	public static void getIPTV(int spId, IRequestResult<StbList> callback) {
		request("iptv", db -> new IPTVListServlet().serviceImpl(db), callback);
	}

	public static void getIRDataById(String ids, int type, IRequestResult<IrDataList> callback) {
		request("ir data", db -> new IRListServlet().serviceImpl(db, ids, lang()), callback);
	}

	public static void getTestNoStateIRDataById(String id, int type, boolean unused, IRequestResult<IrDataList> callback) {
		getIRDataById(id, type, callback);
	}

	public static void getAreaId(String province, String city, String area, IRequestResult<Integer> callback) {
		request("area", db -> new AddressServlet().serviceImpl(db, province, city, area), callback);
	}
}
