/*
 * Checks the app's dongle-facing screens against the Dongle simulation. Each test plugs the Dongle
 * in first and unplugs it afterwards. The engine screen's info, learn, send, IR-emulation and
 * firmware-mode buttons are checked through its output text and through the commands and IR waves
 * the Dongle recorded. The device info, device test and preference pages are driven as list rows.
 * A key learned from the Dongle's seen timings is stored and then sent in another mode.
 */
package com.elvator.remotecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.elvator.remotecontroller.dao.Controller;
import com.elvator.remotecontroller.dao.DaoSession;
import com.elvator.remotecontroller.dao.Key;
import com.elvator.remotecontroller.dao.Product;
import com.elvator.remotecontroller.dao.Vendor;
import com.elvator.remotecontroller.listui.LocalKeyListPage;
import com.elvator.remotecontroller.listui.PreferencePage;
import com.elvator.remotecontroller.listui.RaidDeviceInfoPage;
import com.elvator.remotecontroller.listui.RaidDeviceTestPage;
import com.elvator.support.CommonListActivity;
import com.elvator.support.Fusion;
import com.elvator.voice.VoiceProtocol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Date;

public class DongleTest extends AppTest {
	private Dongle dongle;

	@Before
	public void plugIn() {
		// AsyncTasks run synchronously; routing delay, mode and debug flag are set to fixed values
		// so each test starts from the same state.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Fusion.ROUTE_DELAY = 0;
		Fusion.mode = 0;
		Fusion.DEBUG_ALLOWED = false;
		dongle = Dongle.plugIn();
	}

	@After
	public void unplug() {
		dongle.unplug();
	}

	/**
	 * Idles first so the reply from the Dongle has reached the output view before its text is
	 * read.
	 */
	private static String output(EngineActivity engine) {
		idle();
		return ((TextView) engine.findViewById(R.id.textViewRaidOutput)).getText().toString();
	}

	@Test
	public void engineTalksToTheDongle() throws Exception {
		EngineActivity engine = Robolectric.buildActivity(EngineActivity.class).setup().get();
		assertEquals(text(R.string.engine_device_online), ((TextView) engine.findViewById(R.id.textViewRaidDevice)).getText().toString());
		engine.onBtnInfo(null);
		String info = output(engine);
		assertTrue(info, info.contains("设备序列号:12:34:56:78") && info.contains("硬件版本:2.1") && info.contains("=3.7"));

		engine.onBtnLearn(null);
		assertTrue(output(engine).contains("学习模式 成功"));
		engine.onBtnSendData(null);
		idle();
		byte[] sent = dongle.commands.get(dongle.commands.size() - 1);
		// The last recorded command is the one the send-data button played.
		assertEquals(VoiceProtocol.DATA_KEY, sent[0]);
		// the learned timings come back after the twenty records: 9000 µs first
		assertEquals(9000, (sent[83] & 0xff) | (sent[84] & 0xff) << 8);
		// With the Dongle's seven timings this expects 7 × 2 + 80 + 4 = 98 bytes.
		assertEquals(dongle.seen.length * 2 + 80 + 4, sent.length);

		engine.onBtnSendEmu(null);
		// The Dongle records IR waves only from non-mono tracks, which may arrive later, so this
		// waits up to two seconds (100 tries of 20 ms).
		for (int i = 0; i < 100 && dongle.irWaves.isEmpty(); i++) {
			Thread.sleep(20);
		}
		assertFalse(dongle.irWaves.isEmpty());

		engine.onBtnIapEnter(null);
		// The Dongle sets firmwareMode on the enter command and clears it on exit, so the flag
		// shows that each command reached it.
		assertTrue(output(engine).contains("IAP 进入成功") && dongle.firmwareMode);
		engine.onBtnIapExit(null);
		assertTrue(output(engine).contains("IAP 退出成功") && !dongle.firmwareMode);
	}

	@Test
	public void engineKeepsDebugAndAdaptedSettings() {
		EngineActivity engine = Robolectric.buildActivity(EngineActivity.class).setup().get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(engine);
		boolean debug = prefs.getBoolean("debug", false);
		// The toggle is checked against the stored value read before it, so the test holds
		// whichever way the preference starts.
		engine.onBtnDebug(null);
		assertEquals(!debug, prefs.getBoolean("debug", false));
		assertEquals(!debug, Fusion.DEBUG_ALLOWED);

		Fusion.VOICE_VOLUME = 3;
		engine.onBtnAutoMatch(null);
		idle();
		assertTrue(prefs.getBoolean("raid_compatibility_test", false));
		assertEquals(15, prefs.getInt("voice_volume", 0));
	}

	@Test
	public void deviceInfoPageListsTheDevice() {
		CommonListActivity list = Robolectric.buildActivity(CommonListActivity.class).setup().get();
		list.enter(new RaidDeviceInfoPage(list));
		idle();
		assertEquals("序列号12:34:56:78", titles(list).get(0));
		assertEquals("固件版本1.3", titles(list).get(2));

		list.enter(new RaidDeviceTestPage(list));
		click(list, "测试进入升级模式");
		idle();
		assertTrue(dongle.firmwareMode);
		click(list, "测试退出升级模式");
		idle();
		assertFalse(dongle.firmwareMode);
	}

	@Test
	public void settingsRowsChangeAndAreKept() {
		CommonListActivity list = Robolectric.buildActivity(CommonListActivity.class).setup().get();
		list.enter(new PreferencePage(list));
		click(list, "红外设备兼容性测试");
		idle();
		assertEquals("已经通过检测", list.getListItems().get(3).getCommonDescription(list));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(list).getBoolean("raid_compatibility_test", false));
	}

	@Test
	public void keyLearnedOnTheKeyListIsStoredAndSends() {
		DaoSession db = RemoteControllerApplication.getDaoSession();
		Product product = new Product(null, 0L, "风扇", null);
		db.getProductDao().insert(product);
		Vendor vendor = new Vendor(null, 0L, "美的", product.getId());
		db.getVendorDao().insert(vendor);
		Controller fan = new Controller(null, vendor.getId(), 0L, "卧室风扇", "", false, null, null, new Date(), false, 0, 0, 0, 0, "");
		db.getControllerDao().insert(fan);
		db.getKeyDao().insert(new Key(null, "摇头", "", 0, 40, null, null, null, fan.getId()));

		CommonListActivity list = Robolectric.buildActivity(CommonListActivity.class).setup().get();
		list.enter(new LocalKeyListPage(list, fan, true));
		// The key was inserted with no infrared wave, so it shows as not learned; row 0 is
		// something other than the key.
		assertEquals("未学习", list.getListItems().get(1).getCommonDescription(list));
		click(list, "摇头");
		idle();
		assertEquals("已学习", list.getListItems().get(1).getCommonDescription(list));
		assertEquals("[794,397,49,149,49,49,49]", db.getKeyDao().loadAll().get(0).getInfraredWav());

		// Mode 1 is set before the page is opened without learn mode (false), where clicking the
		// key offers sending.
		Fusion.mode = 1;
		list.enter(new LocalKeyListPage(list, fan, false));
		click(list, "摇头");
		click(list, "发送按键");
		assertEquals(9002, UseRemoteTest.last()[0]);
	}
}
