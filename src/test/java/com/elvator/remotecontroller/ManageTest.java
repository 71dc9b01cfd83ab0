/*
 * Tests the remote-management screen. Before each test, two TV remotes from the IrDb test data are
 * downloaded, 2002 and then 2001, and the management page of 2001 is opened. Each test then
 * renames the remote, hides it from the home page, pins a shortcut, or deletes one or all remotes.
 * It checks LocalStorage, the row titles and what was spoken. One test resets the IR manager, the
 * SDK context and the cached remotes by reflection, then reruns Application.onCreate, so that
 * pinned shortcuts must rebuild everything they need before sending.
 */
package com.elvator.remotecontroller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.elvator.rc.KooControllerLayoutActivity;
import com.elvator.rc.LocalStorage;
import com.elvator.voice.IrRaid;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.utils.DataStoreUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageTest extends AppTest {
	private MainActivity home;

	@Before
	public void downloadTwoRemotes() {
		IrDb.tv(RuntimeEnvironment.getApplication());
		download("电视", IrDb.TV_BRAND, "2002");
		// home is the screen returned by the second download, so later clicks act on the screen
		// that lists both remotes.
		home = download("电视", IrDb.TV_BRAND, "2001");
		click(home, "遥控器管理");
		// Opens the page for remote 2001, so every button the tests click acts on that remote and
		// leaves 2002 alone.
		click(home, "2001");
	}

	@Test
	public void renameAndFavourite() {
		click(home, "重命名");
		input("客厅电视");
		assertEquals("客厅电视", LocalStorage.getById(2001).getName());
		assertEquals("客厅电视", home.getListItems().get(0).getCommonDescription(home));

		// Unticking home-page display clears the favourite flag; the two back presses and idle
		// then let the home list refresh, so that it shows 2002 and the add row.
		click(home, "已在首页显示");
		assertFalse(LocalStorage.getById(2001).isFavourite());
		assertSpoke(text(R.string.cancel_home_page_di));
		home.onBackPressed();
		home.onBackPressed();
		idle();
		assertEquals("[电视]2002", titles(home).get(0));
		assertEquals("添加遥控器", titles(home).get(1));
	}

	@Test
	public void sendToDesktopPinsAShortcutAndTheReceiverSpeaks() {
		click(home, "发送到桌面");
		ShortcutManager shortcuts = (ShortcutManager) home.getSystemService(Context.SHORTCUT_SERVICE);
		assertEquals(1, shortcuts.getPinnedShortcuts().size());
		Intent opens = shortcuts.getPinnedShortcuts().get(0).getIntent();
		// The shortcut carries the remote id in the extra "cid"; the default -1 makes the check
		// fail if the extra is missing.
		assertEquals(2001, opens.getIntExtra("cid", -1));
		// The launcher's answer once it pinned the shortcut.
		home.sendBroadcast(new Intent("com.elvator.action.INSTALL_SHORTCUT").setClass(home, ShortCutReceiver.class));
		// Runs the main looper so that the receiver runs and speaks before the check.
		idle();
		assertSpoke(text(R.string.icon_sent_successfu));
	}

	/** The launcher starts a pinned shortcut in a new process, where MainActivity has never run. */
	@Test
	public void pinnedShortcutsDriveRemotesInANewProcess() throws Exception {
		click(home, "发送到桌面");
		IrDb.ac(RuntimeEnvironment.getApplication());
		MainActivity ac = download("空调", IrDb.AC_BRAND, "5001");
		click(ac, "遥控器管理");
		click(ac, "5001");
		click(ac, "发送到桌面");
		// The pinned list is read before the reset below, because the shortcuts must outlive it.
		List<ShortcutInfo> pinned = ((ShortcutManager) home.getSystemService(Context.SHORTCUT_SERVICE)).getPinnedShortcuts();

		// Clearing these statics and the cached controllers, then calling onCreate again, removes
		// every object left over from MainActivity; the remote screens must rebuild them from what
		// was saved.
		unset(IrRaid.getInstance(), IrRaid.class, "manager");
		unset(null, KookongSDK.class, "sContext");
		LocalStorage.localControllers.clear();
		RuntimeEnvironment.getApplication().onCreate();

		Map<Integer, int[]> sent = new HashMap<Integer, int[]>();
		for (ShortcutInfo shortcut : pinned) {
			ActivityController<KooControllerLayoutActivity> remote =
					Robolectric.buildActivity(KooControllerLayoutActivity.class, shortcut.getIntent()).setup();
			UseRemoteTest.press(remote.get(), "电源");
			remote.pause().stop();
			// Maps each shortcut's cid to the last pattern the shadow IR manager recorded, so the
			// order of the shortcuts does not matter.
			sent.put(shortcut.getIntent().getIntExtra("cid", -1), UseRemoteTest.last());
		}
		assertArrayEquals(AddRemoteTest.ints(IrDb.TV_POWER), sent.get(2001));
		// The expected AC pattern is rebuilt from the state string saved under "5001", or from ""
		// if none was saved.
		assertArrayEquals(UseRemoteTest.acPattern(DataStoreUtil.i().getString("5001", "")), sent.get(5001));
	}

	/**
	 * Sets a field declared on exactly that class to null; pass a null owner for a static field. A
	 * field that is only inherited throws NoSuchFieldException.
	 */
	private static void unset(Object owner, Class<?> type, String field) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(owner, null);
	}

	@Test
	public void deleteRemovesTheRemote() {
		click(home, "删除遥控器");
		confirm();
		assertFalse(LocalStorage.hasController(2001));
		assertTrue(LocalStorage.hasController(2002));
		// On the management list the remaining remote shows as the bare name "2002", without the
		// "[电视]" prefix the home list uses.
		assertEquals("[2002]", titles(home).toString());
	}

	@Test
	public void clearAllRemovesEveryRemote() {
		click(home, "清空全部遥控器");
		confirm();
		assertTrue(LocalStorage.localControllers.isEmpty());
		// With no remotes left, the add row moves to the top.
		assertEquals("添加遥控器", titles(home).get(0));
	}
}
