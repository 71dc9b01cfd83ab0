/*
 * Checks the locally stored products, vendors, controllers, keys and air conditioner scenes
 * through the list pages and the remote screen. Every test starts on LocalControllerListPage. Most
 * tests build 电视 / 海信 / 客厅 with makeController by clicking rows and typing names. The asserted
 * titles and DAO rows then show each create, rename and delete. The remote-screen test adds a
 * layout and learned waves, then taps keys on ControllerLayoutActivity and its other-keys screen
 * and checks what was last sent.
 */
package com.elvator.remotecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSON;
import com.elvator.remotecontroller.dao.Controller;
import com.elvator.remotecontroller.dao.DaoSession;
import com.elvator.remotecontroller.dao.Key;
import com.elvator.remotecontroller.dao.LayoutElement;
import com.elvator.remotecontroller.dao.Product;
import com.elvator.remotecontroller.dao.Vendor;
import com.elvator.remotecontroller.listui.LocalControllerListPage;
import com.elvator.remotecontroller.view.ControllerView;
import com.elvator.support.CommonListActivity;
import com.elvator.support.Fusion;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class LocalDatabaseTest extends AppTest {
	private CommonListActivity list;
	private DaoSession db;

	@Before
	public void openTheLocalList() {
		// Mode 0 is set before the page opens.
		Fusion.mode = 0;
		db = RemoteControllerApplication.getDaoSession();
		list = Robolectric.buildActivity(CommonListActivity.class).setup().get();
		list.enter(new LocalControllerListPage(list, null));
	}

	/** Product, vendor and controller made through the pages: 电视 / 海信 / 客厅. */
	private void makeController() {
		click(list, "产品管理");
		click(list, "添加产品");
		input("电视");
		click(list, "电视");
		click(list, "添加厂商");
		input("海信");
		click(list, "海信");
		click(list, "添加遥控器");
		input("客厅");
	}

	/** Gives the product the TV layout, as the catalogue's product list does. */
	private void tvLayout() throws Exception {
		// The layout is tied to the first product, which makeController must have created before.
		Product product = db.getProductDao().loadAll().get(0);
		List<LayoutElement> layout = JSON.parseArray(Fusion.getContent(list.getAssets().open("tv.layout")), LayoutElement.class);
		for (LayoutElement e : layout) {
			e.setProductId(product.getId());
		}
		// insertInTx writes all elements in one transaction.
		db.getLayoutElementDao().insertInTx(layout);
	}

	@Test
	public void productVendorAndControllerAreMadeRenamedAndDeleted() {
		makeController();
		assertEquals(Arrays.asList("客厅", "添加遥控器", "重命名厂商", "删除厂商"), titles(list));
		Controller controller = db.getControllerDao().loadAll().get(0);
		// A controller created through the pages already has a key, with 电源 first.
		assertEquals("电源", controller.getKeys().get(0).getName());

		click(list, "客厅");
		click(list, "重命名");
		input("卧室");
		assertEquals("卧室", db.getControllerDao().loadAll().get(0).getName());
		click(list, "删除遥控器");
		confirm();
		idle();
		assertTrue(db.getControllerDao().loadAll().isEmpty());
		assertTrue(db.getKeyDao().loadAll().isEmpty());

		click(list, "重命名厂商");
		input("长虹");
		assertEquals("长虹", db.getVendorDao().loadAll().get(0).getName());
		click(list, "删除厂商");
		confirm();
		idle();
		assertTrue(db.getVendorDao().loadAll().isEmpty());
		click(list, "删除产品");
		confirm();
		idle();
		assertTrue(db.getProductDao().loadAll().isEmpty());
	}

	@Test
	public void keysAreAddedRenamedAndDeleted() {
		makeController();
		click(list, "客厅");
		click(list, "按键管理");
		click(list, "添加按键");
		input("音量");
		// A newly made controller lists two 电源 keys, so the added key is third, index 2 in
		// loadAll.
		assertEquals(Arrays.asList("添加按键", "电源", "电源", "音量"), titles(list));
		click(list, "音量");
		click(list, "重命名按键");
		input("音量加");
		assertEquals("音量加", db.getKeyDao().loadAll().get(2).getName());
		click(list, "删除按键");
		confirm();
		idle();
		assertEquals(Arrays.asList("添加按键", "电源", "电源"), titles(list));
	}

	@Test
	public void airConditionerScenesAreMadeEditedRenamedAndDeleted() {
		Product product = new Product(null, 5L, "空调", null);
		db.getProductDao().insert(product);
		Vendor vendor = new Vendor(null, 2L, "格力", product.getId());
		db.getVendorDao().insert(vendor);
		// The controller is inserted directly with type code 381 and the air flag true, and the
		// page is re-entered to show it.
		db.getControllerDao().insert(new Controller(null, vendor.getId(), 381L, "格力空调", "", false, "KFR", "", new Date(), true, 381, 0, 0, 0, ""));
		list.enter(new LocalControllerListPage(list, null));
		click(list, "格力空调");
		click(list, "情景模式");
		click(list, "添加情景");
		input("睡觉");
		click(list, "风向");
		click(list, "保存情景");
		// Scenes are files under the app's files dir, named "sences/<scene>.<controller id>".
		File scene = new File(list.getFilesDir(), "sences/睡觉." + db.getControllerDao().loadAll().get(0).getId());
		assertTrue(scene.isFile());
		assertEquals("睡觉", titles(list).get(1));

		click(list, "睡觉");
		click(list, "重命名情景");
		input("午睡");
		// Renaming removes the old scene file rather than leaving both.
		assertFalse(scene.exists());
		assertEquals("午睡", titles(list).get(1));
		click(list, "午睡");
		click(list, "删除情景");
		assertEquals(1, titles(list).size());
	}

	@Test
	public void remoteScreenAndOtherKeysSendLearnedKeys() throws Exception {
		makeController();
		tvLayout();
		click(list, "添加遥控器");
		input("书房");
		Controller controller = db.getControllerDao().loadAll().get(1);
		// The extra 字幕 key carries its own wave, so the fill loop below leaves it as it is.
		db.getKeyDao().insert(new Key(null, "字幕", "", 1000, 50, null, "[794,397,49,49]", null, controller.getId()));
		// resetKeys drops the cached key list so getKeys reloads it with the inserted key.
		controller.resetKeys();
		for (Key key : controller.getKeys()) {
			if (key.getInfraredWav() == null) {
				key.setInfraredWav("[794,397,49,149]");
				key.update();
			}
		}
		// Every key now has a wave; mode 1 is set before the remote screen is opened.
		Fusion.mode = 1;

		click(list, "书房");
		click(list, "使用遥控器");
		ControllerLayoutActivity remote = next(list, ControllerLayoutActivity.class);
		touch(remote, "电源");
		assertEquals(9002, UseRemoteTest.last()[0]);

		touch(remote, "其他");
		ControllerOtherKeyActivity other = next(remote, ControllerOtherKeyActivity.class);
		click(other, "字幕");
		assertEquals(Arrays.asList(9002, 4501, 556, 556), ints(UseRemoteTest.last()));
		UseRemoteTest.swipe(remote.findViewById(R.id.layout));
		// A swipe across the layout finishes the remote screen.
		assertTrue(remote.isFinishing());
	}

	/** Taps the named key of the remote screen: focus on touch, sent when the finger lifts. */
	static void touch(ControllerLayoutActivity remote, String name) {
		ControllerView view = (ControllerView) remote.findViewById(R.id.layout);
		// draw runs before the layout elements' rects are read for the tap position.
		draw(view);
		List<LayoutElement> keys = ReflectionHelpers.getField(view, "mLayoutElements");
		for (LayoutElement e : keys) {
			if (name.equals(e.getName())) {
				long t = SystemClock.uptimeMillis();
				// Down and up land on the element's centre 100 ms apart; the key is sent on the
				// up, and idle then runs what it posted.
				view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, e.getRect().centerX(), e.getRect().centerY(), 0));
				view.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, e.getRect().centerX(), e.getRect().centerY(), 0));
				idle();
				return;
			}
		}
		// A missing element fails with its name.
		throw new AssertionError(name);
	}

	/**
	 * Boxing is needed because Arrays.asList on an int[] would give a one-element list holding the
	 * array, which never equals a list of Integers.
	 */
	static List<Integer> ints(int[] values) {
		Integer[] boxed = new Integer[values.length];
		for (int i = 0; i < values.length; i++) {
			boxed[i] = values[i];
		}
		return Arrays.asList(boxed);
	}
}
