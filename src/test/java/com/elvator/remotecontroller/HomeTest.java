/*
 * Checks the home screen of MainActivity: its rows, the spoken page name, the manage and about
 * rows, and the help-mode toggle shown when the device model is H9. The last test seeds the
 * IR-code database, downloads a TV remote and clears LocalStorage.localControllers. It then reruns
 * the application's onCreate, so the listed remote can only come from what was stored.
 */
package com.elvator.remotecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvator.rc.LocalStorage;
import com.elvator.support.PrefUtils;
import com.elvator.support.RCFusion;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;

public class HomeTest extends AppTest {
	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void homeListsTheCommandRows() {
		assertEquals(Arrays.asList("添加遥控器", "遥控器管理", "云同步", "关于"), titles(start()));
		assertSpoke("首页");
	}

	@Test
	public void manageWithNoStoredRemoteSpeaksAndStays() {
		MainActivity a = start();
		click(a, "遥控器管理");
		assertSpoke(text(R.string.no_local_remote_con));
		assertEquals("遥控器管理", titles(a).get(1));
	}

	@Test
	public void aboutShowsTheVersionRow() {
		MainActivity a = start();
		click(a, "关于");
		assertEquals(Arrays.asList("软件版本"), titles(a));
		assertEquals("1.0", a.getListItems().get(0).getCommonDescription(a));
	}

	@Test
	public void aboutTogglesHelpModeOnAnH9() {
		// The model is set before the activity starts, because the help row's presence is checked
		// on the page that opens.
		ShadowBuild.setModel("H9");
		// Help mode starts off, so one click must turn it on.
		PrefUtils.setHelper(false);
		MainActivity a = start();
		click(a, "关于");
		assertEquals("帮助模式", titles(a).get(0));
		click(a, "帮助模式");
		assertTrue(PrefUtils.isHelper());
		assertTrue(RCFusion.HELP_MODE);
		assertEquals("开启", a.getListItems().get(0).getCommonDescription(a));
		assertSpoke("开启");
	}

	@Test
	public void storedRemotesAreBackAfterAStart() {
		IrDb.tv(RuntimeEnvironment.getApplication());
		download("电视", IrDb.TV_BRAND, "2001");
		LocalStorage.localControllers.clear();
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals("[电视]2001", titles(start()).get(0));
	}
}
