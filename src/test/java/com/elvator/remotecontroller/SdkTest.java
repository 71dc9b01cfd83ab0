/*
 * Tests the offline IR SDK layer against the SQLite rows that IrDb writes. It covers KookongSDK
 * requests answered through callbacks, servlet classes queried directly over a read-only Database,
 * the IR pulses built from hex codes, and how KKACManagerV2 limits air-conditioner state. fill
 * seeds TV and area data before each test. db() opens the SDK database file lazily, and close
 * releases it afterwards. Tests that add rows write through IrDb.open and close that handle before
 * calling db(), so the read-only handle sees the new rows.
 */
package com.elvator.remotecontroller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.db.provider.CityAreaQueryProvider;

import com.elvator.rc.AreaSelectorActivity;
import com.elvator.rc.LocalStorage;
import com.elvator.rc.ProductEnum;
import com.elvator.rc.dao.KooController;
import com.elvator.rc.dao.Operator;
import com.elvator.rc.listui.KooOperatorListPage;
import com.elvator.support.PrefUtils;
import com.hzy.tvmao.KKACManagerV2;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.seldeno.app.data.BrandHuaWeiList;
import com.seldeno.app.data.CountryList;
import com.seldeno.app.data.FunctionList;
import com.seldeno.app.data.RcTestRemoteKey;
import com.seldeno.app.data.RcTestRemoteKeyList;
import com.seldeno.app.data.RemoteList;
import com.seldeno.app.data.SpList;
import com.seldeno.app.data.StbList;
import com.seldeno.app.service.CountryListServlet;
import com.seldeno.app.service.FunctionListServlet;
import com.seldeno.app.service.IRListServlet;
import com.seldeno.app.service.RcTestKeyServlet;
import com.seldeno.app.service.huawei.BrandListHuaWeiServlet;
import com.seldeno.app.service.huawei.RemoteListHuaWeiServlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;

import lib.db.sqlite.Database;

public class SdkTest extends AppTest {
	private Context context;

	@Before
	public void fill() {
		context = RuntimeEnvironment.getApplication();
		IrDb.tv(context);
		IrDb.area(context);
	}

	/**
	 * Null until db() is first called. JUnit 4 builds a new instance for each test, so each test
	 * gets its own handle.
	 */
	private Database db;

	private Database db() {
		if (db == null) {
			db = new Database(SQLiteDatabase.openDatabase(KookongSDK.getDatabaseFile(context).getPath(), null, SQLiteDatabase.OPEN_READONLY));
		}
		return db;
	}

	@After
	public void close() {
		// Some tests never open the database, so there may be nothing to close.
		if (db != null) {
			db.close();
		}
	}

	/** What a request answered, once the main thread has run. */
	private static <T> T answer(java.util.function.Consumer<IRequestResult<T>> request) {
		// A one-element array lets the anonymous callback hand its result out. On failure it
		// stores the String "fail <code>" in place of a T.
		final Object[] result = new Object[1];
		request.accept(new IRequestResult<T>() {
			@Override
			public void onSuccess(String msg, T value) {
				result[0] = value;
			}

			@Override
			public void onFail(Integer code, String msg) {
				result[0] = "fail " + code;
			}
		});
		// Callbacks are delivered through the main looper; without idle the result would still be
		// null.
		idle();
		// The cast is unchecked because of erasure. A failure String comes back typed as T, and
		// only fails where the caller assigns it to a concrete type, which is why unknownAreaFails
		// takes it as Object.
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	@Test
	public void areaOperatorsAndSetTopBoxRemotes() {
		AreaSelectorActivity picker = Robolectric.buildActivity(AreaSelectorActivity.class).setup().get();
		click(picker, "广西壮族自治区");
		click(picker, "南宁市");
		click(picker, "青秀区");
		// Picking a province, a city and a district closes the picker with result code 1 and saves
		// area id 450103.
		assertEquals(1, shadowOf(picker).getResultCode());
		assertEquals(450103, PrefUtils.getAreaId());

		SpList operators = answer(r -> KookongSDK.getOperaters(450103, r));
		assertEquals(12, operators.spList.get(0).spId);
		assertEquals("广西IPTV", operators.spList.get(1).spName);
		assertEquals(1, operators.spList.get(1).type);
		StbList iptv = answer(r -> KookongSDK.getIPTV(13, r));
		assertEquals(3102, iptv.stbList.get(0).remotes.get(1).rid);
		RemoteList remotes = answer(r -> KookongSDK.getAllRemoteIds(1, 0, 12, 450103, r));
		// The assertion compares lists, so the order 3002, 3001 is checked as well as the
		// contents.
		assertEquals(Arrays.asList(3002, 3001), remotes.rids);

		// An IPTV brand keeps listing the remotes already stored.
		LocalStorage.saveController(new KooController(3101, "3101", ProductEnum.STB));
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Enters the operator page directly with one operator, id 13 and type 1, the same values
		// getOperaters returned above.
		home.enter(new KooOperatorListPage(home, Arrays.asList(new Operator(13, (short) 1, "广西IPTV"))));
		click(home, "广西IPTV");
		click(home, "华为");
		assertEquals(Arrays.asList("自动匹配", "3101", "3102"), titles(home));
	}

	@Test
	public void unknownAreaFails() {
		// Area names that are not in the data reach onFail with code 0. Assigning to Object avoids
		// the Integer cast.
		Object unknown = SdkTest.<Integer>answer(r -> KookongSDK.getAreaId("广西", "柳州市", "城中区", r));
		assertEquals("fail 0", unknown);
		// Names given without their 市 or 区 suffix still resolve to 450103.
		Integer area = SdkTest.<Integer>answer(r -> KookongSDK.getAreaId("广西", "南宁", "青秀", r));
		assertEquals(450103, (int) area);
	}

	@Test
	public void servicesTheAppDoesNotCall() throws Exception {
		SQLiteDatabase w = IrDb.open(context);
		// Adds a country row and a brand-to-remote row, for country CN and brand 1000000, that the
		// servlets below read.
		IrDb.row(w, "CountryInternational", "lang_code", "zh", "country_code", "CN", "country_name", "中国");
		IrDb.row(w, "RcBrandRemoteMap", "device_type_id", 1, "brand_id", "1000000", "remote_id", "3201", "rank", 0, "country", "CN");
		w.close();
		Database db = db();
		CountryList countries = new CountryListServlet().serviceImpl(db, "zh_CN");
		assertEquals("中国", countries.countryList.get(0).countryName);
		FunctionList functions = new FunctionListServlet().serviceImpl(db, new int[]{10, 14}, "zh_CN");
		assertEquals("静音", functions.functionList.get(1).name);
		BrandHuaWeiList boxes = new BrandListHuaWeiServlet().serviceImpl(db, 1, "CN", "zh_CN");
		assertEquals(3000012, boxes.brandList.get(0).brandId);
		// Rows come back per device type and brand. Brand 3000012 gives the STB remotes, the brand
		// added above gives only 3201, and device 2, brand 101 gives the TV remotes.
		assertEquals(Arrays.asList(3001, 3002), new RemoteListHuaWeiServlet().serviceImpl(db, 1, 3000012, "CN").rids);
		assertEquals(Arrays.asList(3201), new RemoteListHuaWeiServlet().serviceImpl(db, 1, 1000000, "CN").rids);
		assertEquals(Arrays.asList(2001, 2002), new RemoteListHuaWeiServlet().serviceImpl(db, 2, 101, "CN").rids);
		assertEquals("青秀区", CityAreaQueryProvider.getInstance().query(db, null, null, "ORDER BY area_id", 0, 0)[0].getAreaName());
	}

	@Test
	public void testKeysCarryTheirExtensionCodes() throws Exception {
		SQLiteDatabase w = IrDb.open(context);
		IrDb.row(w, "RcRemoteKeyExt", "remote_key_id", 1, "tag", 3, "value", "repeat");
		w.close();
		// The extension row inserted above shows up on the first key of remote 2001, whose
		// function id is 10.
		RcTestRemoteKeyList list = new RcTestKeyServlet().serviceImpl(db(), 2, 0, "2001", "", "", "");
		RcTestRemoteKey first = list.getRemoteKeyList().get(0);
		assertEquals(10, first.getFunctionId());
		assertEquals("repeat", first.getRemoteKeyExtList().get(0).getValue());
		assertEquals(0, first.getRemoteKeyId());
	}

	@Test
	public void irDataCarriesFrequencyNamesAndPulses() throws Exception {
		// Remote ids are given as a comma list. 9999 has no data, so only one IrData comes back,
		// as the last line checks.
		com.seldeno.app.data.IrData ir = new IRListServlet().serviceImpl(db(), "2001,9999", "zh_CN").getIrDataList().get(0);
		assertEquals(38000, ir.fre);
		assertEquals("电源", ir.keys.get(0).fname);
		assertEquals(IrDb.TV_POWER, ir.keys.get(0).pulse);
		assertEquals(1, new IRListServlet().serviceImpl(db(), "2001,9999", "zh_CN").getIrDataList().size());
	}

	@Test
	public void hexCodesAreTimedByTheRemotesCoding() throws Exception {
		SQLiteDatabase w = IrDb.open(context);
		// header 9000/4500, bit mark 560, spaces 560 and 1690, trailer 560
		IrDb.row(w, "RcRemoteController", "remote_id", "2003", "frequency", 38000, "type", 2,
				"param", new byte[]{0x23, 0x28, 0x11, (byte) 0x94, 0x02, 0x30, 0x02, 0x30, 0x06, (byte) 0x9a, 0x02, 0x30});
		IrDb.key(w, 7, 2003, 10, "05", "01&80");
		w.close();
		String pulse = new IRListServlet().serviceImpl(db(), "2003", "zh_CN").getIrDataList().get(0).keys.get(0).pulse;
		// The key code "01&80" has two parts, and the pulse string holds one frame for each,
		// joined by "&".
		String[] frames = pulse.split("&");
		// The first bit of 0x01 produces space 1690 and the next produces 560. Bits go least
		// significant first, and a 1 gets the long space.
		assertEquals("9000,4500,560,1690,560,560", frames[0].substring(0, 26));
		assertTrue(frames[1].startsWith("9000,4500,560,560,"));
		assertTrue(frames[1].endsWith(",560,1690,560"));
		// One byte gives 8 mark/space pairs, so the frame holds 2 header values, 16 bit values and
		// 1 trailer, 19 numbers in all.
		assertEquals(2 + 16 + 1, frames[0].split(",").length);
	}

	@Test
	public void airConditionerStaysWithinWhatTheRemoteAllows() {
		KKACManagerV2 ac = new KKACManagerV2();
		HashMap<Integer, String> exts = new HashMap<Integer, String>();
		exts.put(KKACManagerV2.TAG_MODES, "0,3,4");
		exts.put(KKACManagerV2.TAG_TEMPERATURE, "26,27");
		exts.put(KKACManagerV2.TAG_UD_WIND, "2");
		// Limits the remote to modes 0, 3 and 4, temperatures 26 and 27, and a single up-down wind
		// setting.
		ac.initIRData(1, exts, null);
		assertEquals(1, ac.getPowerState());
		assertEquals(0, ac.getCurUDDirect());
		ac.increaseTmp();
		ac.increaseTmp();
		// Two steps up from 26 stop at 27, the highest temperature allowed.
		assertEquals(27, ac.getCurTemp());
		ac.changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_FIX);
		assertEquals(0, ac.getCurUDDirect());
		ac.changeACTargetModel(1);
		// Mode 1 is not among the allowed modes, so the model stays at 0.
		assertEquals(0, ac.getCurModelType());
		// Each changeACModel moves to the next allowed mode. Three calls go through both other
		// modes and back to 0, and each step checks what that mode disables.
		ac.changeACModel();
		assertEquals(false, ac.isTempCanControl());
		ac.changeACModel();
		assertEquals(false, ac.isWindSpeedCanControl());
		ac.changeACModel();
		assertEquals(0, ac.getCurModelType());
		int[] before = ac.getACIRPatternIntArray();
		ac.setACStateV2FromString("not a state");
		// A string that cannot be parsed resets the temperature to 26, so the pattern differs from
		// the one built at 27.
		assertEquals(26, ac.getCurTemp());
		assertTrue(!Arrays.equals(before, ac.getACIRPatternIntArray()));
	}
}
