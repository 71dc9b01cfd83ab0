/*
 * Seeds the IR-code database that KookongSDK opens with fixed brands, functions, remotes, keys and
 * area operators for the tests. Each seeding method opens the database, adds rows through row and
 * closes it. row turns alternating column/value arguments into ContentValues. brand, function and
 * key fill the linked tables for one brand, one function or one remote key. Ids that the tables
 * key by text are passed as strings.
 */
package com.elvator.remotecontroller;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.hzy.tvmao.KookongSDK;

/**
 * Rows the tests put into the IR-code database: TV brand 101 with remotes 2001 and 2002, air
 * conditioner brand 201 with remote 5001.
 */
public class IrDb {
	public static final String TV_BRAND = "海信";
	public static final String AC_BRAND = "格力";
	/** Remote 2001's power key. */
	public static final String TV_POWER = "9000,4500,560,1690,560,560";
	/** Remote 2001's subtitles key, which the TV layout has no cell for. */
	public static final String SUBTITLES = "9000,4500,1690,560";

	public static SQLiteDatabase open(Context context) {
		// init runs first so that getDatabaseFile can locate the database, which is then opened
		// read-write.
		KookongSDK.init(context, "", "");
		return SQLiteDatabase.openDatabase(KookongSDK.getDatabaseFile(context).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * pairs alternate column name and value; an odd count throws at pairs[i + 1]. Values that are
	 * neither Integer nor byte[] are cast to String, so any other type throws ClassCastException.
	 */
	static void row(SQLiteDatabase db, String table, Object... pairs) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			Object value = pairs[i + 1];
			if (value instanceof Integer) {
				v.put((String) pairs[i], (Integer) value);
			} else if (value instanceof byte[]) {
				v.put((String) pairs[i], (byte[]) value);
			} else {
				v.put((String) pairs[i], (String) value);
			}
		}
		// A row that breaks a table constraint is skipped instead of raising, so seeding the same
		// rows twice does not fail.
		db.insertWithOnConflict(table, null, v, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/**
	 * Each remote's rank is its position in the arguments, so the first remote given ranks 0.
	 */
	static void brand(SQLiteDatabase db, int type, int brand, String name, int... remotes) {
		row(db, "RcCountryBrand", "brand_id", "" + brand, "lang_code", "zh", "initial", "H", "name", name, "pinyin", "");
		row(db, "RcDeviceTypeBrandMap", "device_type_id", type, "brand_id", "" + brand, "country", "CN", "rank", 1);
		for (int i = 0; i < remotes.length; i++) {
			row(db, "RcBrandRemoteMap", "device_type_id", type, "brand_id", "" + brand, "remote_id", "" + remotes[i], "rank", i, "country", "CN");
		}
	}

	/**
	 * A function gets its key name, a Chinese display name and a test-key entry of the given rank
	 * for one device type.
	 */
	static void function(SQLiteDatabase db, int id, String key, String name, int type, int rank) {
		row(db, "RcFunctions", "function_id", id, "function_name", key);
		row(db, "RcCountryFunctions", "function_id", id, "lang_code", "zh", "display_name", name);
		row(db, "RcTestKey", "device_type_id", type, "entity_id", 0, "type", 0, "function_id", id, "rank", rank);
	}

	/**
	 * The pulse timings are stored as the bytes of the comma-separated text.
	 */
	static void key(SQLiteDatabase db, int keyId, int remote, int function, String dataCode, String pulse) {
		row(db, "RcRemoteKey", "remote_key_id", keyId, "remote_id", "" + remote, "function_id", function, "format_id", "0",
				"system_code", "00ff", "data_code", dataCode, "pulse_data", pulse.getBytes());
	}

	/** TV remotes: 2001 and 2002 share the volume key and differ in power; 2001 also has mute and subtitles. */
	public static void tv(Context context) {
		SQLiteDatabase db = open(context);
		// Device type 2 is used for the TV brand and every TV function below; the air conditioner
		// uses 5.
		brand(db, 2, 101, TV_BRAND, 2001, 2002);
		function(db, 10, "power", "电源", 2, 1);
		function(db, 19, "vol_up", "音量加", 2, 2);
		function(db, 14, "mute", "静音", 2, 3);
		function(db, 50, "subtitles", "字幕", 2, 4);
		row(db, "RcRemoteController", "remote_id", "2001", "frequency", 38000, "type", 2);
		row(db, "RcRemoteController", "remote_id", "2002", "frequency", 38000, "type", 2);
		// Keys are written in the order shown; the key ids, not the order, identify each row, so 6
		// before 5 does not matter.
		key(db, 1, 2001, 10, "01", TV_POWER);
		key(db, 2, 2001, 19, "02", "9000,4500,560,560,560,1690");
		key(db, 3, 2001, 14, "03", "9000,4500,560,1690,560,1690");
		key(db, 4, 2002, 10, "11", "3000,3000,500,1500");
		key(db, 6, 2001, 50, "04", SUBTITLES);
		key(db, 5, 2002, 19, "02", "9000,4500,560,560,560,1690");
		db.close();
	}

	/** Air conditioner remote 5001: cool and heat, 17-30 degrees, two wind speeds, swing and fix. */
	public static void ac(Context context) {
		SQLiteDatabase db = open(context);
		brand(db, 5, 201, AC_BRAND, 5001);
		function(db, 10, "power", "电源", 5, 1);
		row(db, "RcRemoteController", "remote_id", "5001", "frequency", 38000, "type", 5);
		row(db, "RcRemoteControllerExt", "remote_id", "5001", "tag", 1, "value", "0,1");
		row(db, "RcRemoteControllerExt", "remote_id", "5001", "tag", 2, "value", "17,30");
		row(db, "RcRemoteControllerExt", "remote_id", "5001", "tag", 3, "value", "0,1");
		key(db, 11, 5001, 10, "21", "6000,3000,600,1600");
		db.close();
	}

	/** 青秀区 of 南宁市: operator 12 (cable) with remotes 3001 city-wide and 3002 in the area, IPTV operator 13. */
	public static void area(Context context) {
		SQLiteDatabase db = open(context);
		row(db, "Province", "province_id", "450000", "province_name", "广西壮族自治区");
		row(db, "City", "city_id", "450100", "city_name", "南宁市", "province_id", "450000");
		row(db, "CityArea", "area_id", "450103", "area_name", "青秀区", "province_id", "450000", "city_id", "450100");
		row(db, "SpServiceProvider", "id", "12", "type", 0, "name", "广西广电", "letter", "G", "pinyin", "guang xi guang dian");
		row(db, "SpServiceProvider", "id", "13", "type", 1, "name", "广西IPTV", "letter", "G", "pinyin", "guang xi iptv");
		row(db, "SpCityMap", "sp_id", "12", "city_id", "450100", "rank", 1);
		row(db, "SpCityMap", "sp_id", "13", "city_id", "450100", "rank", 2);
		// Area id "0" marks the city-wide remote, next to the remote bound to the 青秀区 area id.
		row(db, "SpRemoteMap", "sp_id", "12", "city_id", "450100", "area_id", "0", "remote_id", "3001", "rank", 1);
		row(db, "SpRemoteMap", "sp_id", "12", "city_id", "450100", "area_id", "450103", "remote_id", "3002", "rank", 1);
		// One IPTV row lists both remotes in a single comma-separated column.
		row(db, "IPTVRemoteMap", "brand_id", "7", "brand_name", "华为", "remote_id", "3101,3102");
		db.close();
	}
}
