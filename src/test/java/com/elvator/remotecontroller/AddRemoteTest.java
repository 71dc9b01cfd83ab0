/*
 * Robolectric tests of adding a remote: each builds an IR database with IrDb, walks the add
 * screens through MainActivity by row title, and checks what was stored and what reached the
 * emitter shadow. The titles are the Chinese labels that AppTest's zh-rCN configuration shows.
 */
package com.elvator.remotecontroller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;

import com.elvator.rc.LocalStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

public class AddRemoteTest extends AppTest {
	/**
	 * Parses a comma-separated pulse string into ints so it can be compared with a sent pattern;
	 * "9000,4500" gives {9000, 4500}.
	 */
	static int[] ints(String pulse) {
		String[] parts = pulse.split(",");
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = Integer.parseInt(parts[i]);
		}
		return values;
	}

	private MainActivity openBrand(String type, String brand) {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(a, "添加遥控器");
		click(a, type);
		click(a, brand);
		return a;
	}

	/** Lets the dialog that is showing start its matching, then confirms with the center key. */
	private void matchAndConfirm() {
		// idleFor runs main-looper tasks due within the next 200 ms, not only those due now, so
		// the emitter has been used before patterns is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(ShadowConsumerIrManager.patterns.isEmpty());
		dialog.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		idle();
	}

	@Test
	public void addRemoteStoresItAndListsItOnTheHomePage() {
		IrDb.tv(RuntimeEnvironment.getApplication());
		MainActivity a = download("电视", IrDb.TV_BRAND, "2001");
		assertSpoke("下载成功");
		// A download leaves the remote as the file remoters/2001.c under LocalStorage.DIR.
		assertTrue(new File(LocalStorage.DIR, "remoters/2001.c").isFile());
		assertEquals("[电视]2001", titles(a).get(0));
	}

	@Test
	public void testOnTheInfoPageSendsTheFirstKeys() {
		IrDb.tv(RuntimeEnvironment.getApplication());
		MainActivity a = openBrand("电视", IrDb.TV_BRAND);
		click(a, "2001");
		click(a, "测试");
		assertArrayEquals(ints(IrDb.TV_POWER), ShadowConsumerIrManager.patterns.get(0));
		// 38000 is the carrier frequency sent with the first pattern.
		assertEquals(38000, (int) ShadowConsumerIrManager.frequencies.get(0));
	}

	@Test
	public void autoMatchSendsKeysAndDownloadsTheConfirmedRemote() {
		IrDb.tv(RuntimeEnvironment.getApplication());
		MainActivity a = openBrand("电视", IrDb.TV_BRAND);
		click(a, "自动匹配");
		matchAndConfirm();
		assertArrayEquals(ints(IrDb.TV_POWER), ShadowConsumerIrManager.patterns.get(0));
		assertTrue(LocalStorage.hasController(2001));
		// The confirmed match is 2001, and 2002 must not be stored along with it.
		assertFalse(LocalStorage.hasController(2002));
	}

	@Test
	public void autoMatchOfAnAirConditionerDownloadsIt() {
		IrDb.ac(RuntimeEnvironment.getApplication());
		MainActivity a = openBrand("空调", IrDb.AC_BRAND);
		click(a, "自动匹配");
		matchAndConfirm();
		assertTrue(LocalStorage.hasController(5001));
		assertTrue(LocalStorage.getById(5001).hasKeys());
	}
}
